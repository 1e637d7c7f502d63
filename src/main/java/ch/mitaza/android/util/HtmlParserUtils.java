package ch.mitaza.android.util;

public final class HtmlParserUtils {

    private HtmlParserUtils() {
    }

    /**
     * Wraps the HTML of a deal description in a page that fits the screen width. Null stays null.
     */
    public static String dealsDetailsDataToHtml(String description) {
        if (description == null) {
            return null;
        }
        return "<html><head>"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<style>body{font-family:sans-serif;font-size:14px;margin:0;}img{max-width:100%;height:auto;}</style>"
                + "</head><body>" + description + "</body></html>";
    }
}
