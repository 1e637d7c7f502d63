/*
 * Holds one question and its answer, compared by value.
 */
package ch.mitaza.android.presentation.faq.data;

/**
 * One FAQ entry. equals and hashCode cover both texts, since the adapter takes its stable item ids
 * from hashCode.
 */
public class Question {

    private final String question;
    private final String answer;

    public Question(String question, String answer) {
        this.question = question;
        this.answer = answer;
    }

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Question that = (Question) o;
        // A null text equals only another null text, so two entries with both texts null are
        // equal.
        return (question != null ? question.equals(that.question) : that.question == null)
                && (answer != null ? answer.equals(that.answer) : that.answer == null);
    }

    @Override
    public int hashCode() {
        // Combines the two hashes with the usual factor 31, and a null text counts as 0.
        int result = question != null ? question.hashCode() : 0;
        result = 31 * result + (answer != null ? answer.hashCode() : 0);
        return result;
    }
}
