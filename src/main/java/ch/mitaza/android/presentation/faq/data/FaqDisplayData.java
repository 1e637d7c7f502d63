/*
 * Wraps the list of FAQ questions that the FAQ screen shows, returned as given.
 */
package ch.mitaza.android.presentation.faq.data;

import java.util.List;

public class FaqDisplayData {

    private List<Question> faqs;

    public FaqDisplayData(List<Question> faqs) {
        this.faqs = faqs;
    }

    public List<Question> getFaqs() {
        return faqs;
    }
}
