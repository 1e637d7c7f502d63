package ch.mitaza.android.presentation.faq.viewmodel;

import android.app.Activity;

import ch.mitaza.android.networking.api.MiscApi;
import ch.mitaza.android.networking.models.FaqNM;
import ch.mitaza.android.presentation.faq.data.FaqDisplayData;
import ch.mitaza.android.presentation.faq.data.Question;
import ch.mitaza.android.presentation.faq.view.FaqDetailsActivity;
import ch.mitaza.android.presentation.handlederror.HandledErrorViewModelImpl;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

/***
 * View model is responsible to fetch FAQ data from the API, hold a reference of it
 * and return a FAQ display data to the view.
 */
public class FaqViewModel extends HandledErrorViewModelImpl {

    private MiscApi miscApi;
    /**
     * Set only after a successful fetch and never cleared, so the data is fetched at most once per
     * view model.
     */
    private FaqDisplayData faqDisplayData;


    public FaqViewModel(MiscApi miscApi) {
        this.miscApi = miscApi;
    }

    private FaqDisplayData toDisplayData(FaqNM faqNM) {
        if (faqNM != null) {
            // When faqNM is non-null, getItems must be non-null too.
            List<Question> faqs = new ArrayList<>(faqNM.getItems().size());
            for (FaqNM.QuestionNM question : faqNM.getItems()) {
                faqs.add(new Question(question.getTitle(), question.getContent()));
            }

            return new FaqDisplayData(faqs);
        }

        // A null response becomes an empty list, not an error.
        return new FaqDisplayData(new ArrayList<>());
    }


    /***
     * Fetch FAQ data from API or use the existing one if exists. Uses {@link MiscApi} for fetching
     * FAQ content from server and {@link #faqDisplayData} for holding a reference to FAQ content.
     * @return a Single of FAQ display data
     */
    public Single<FaqDisplayData> getData() {
        if (faqDisplayData != null) {
            return Single.just(faqDisplayData);
        }

        // On failure the error is reported and passed on. The cache stays null, so the next call
        // retries the request.
        return miscApi.getFaq()
                        .map(this::toDisplayData)
                        .doOnSuccess(data -> faqDisplayData = data)
                        .doOnError(this::handleError);


    }

    /***
     * Start new FAQ details activity based on clicked item position
     * @param activity activity used to start the details screen
     * @param clickedPosition position of the clicked question
     */
    public void onItemClick(Activity activity, int clickedPosition) {
        // Clicks before the first successful load are ignored. clickedPosition must lie within the
        // cached list, which the adapter shares.
        if (faqDisplayData != null) {
            Question clickedQuestion = faqDisplayData.getFaqs().get(clickedPosition);
            activity.startActivity(FaqDetailsActivity.buildIntent(
                            activity,
                            clickedQuestion.getQuestion(),
                            clickedQuestion.getAnswer()
            ));
        }
    }
}
