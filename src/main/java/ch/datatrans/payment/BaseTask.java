/*
 * Runs a subclass's runTask through Runnable.run, catching any Exception it throws and logging it
 * so that it never reaches the executing thread.
 */
package ch.datatrans.payment;

abstract class BaseTask implements Runnable {

    private static final String strings;

    abstract void runTask();

    @Override
    public void run() {
        try {
            this.runTask();
        } catch (Exception e) {
            // The log message is the decoded prefix followed by the exception's localized message,
            // and a null message is written as "null" by string concatenation. Throwables that are
            // not Exceptions, such as Error, are not caught here and still propagate.
            Logger.error(strings + e.getLocalizedMessage());
        }
    }

    // XOR-decodes the string constant
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 5) {
                case 0:
                    key = 14;
                    break;
                case 1:
                    key = 107;
                    break;
                case 2:
                    key = 71;
                    break;
                case 3:
                    key = 25;
                    break;
                default:
                    key = 93;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        } while (index < chars.length);
        strings = new String(chars).intern();
    }
}
