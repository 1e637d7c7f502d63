/*
 * Binds each Question's text to a button in a faq_list_item row and reports the tapped row's
 * position through an optional OnItemClick callback. The list is stored as passed in, not copied,
 * and a null list shows as zero rows.
 */
package ch.mitaza.android.presentation.faq.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import ch.mitaza.android.presentation.faq.data.Question;
import ch.mystore.android.R;

import java.util.List;

public class FaqAdapter extends RecyclerView.Adapter<FaqAdapter.ViewHolder> {

    private List<Question> questions;
    private OnItemClick callback;

    FaqAdapter(List<Question> questions, @Nullable OnItemClick callback) {
        this.questions = questions;
        this.callback = callback;
    }

    /**
     * With a null callback, taps do nothing.
     */
    private void onClick(int clickedPosition) {
        if (callback != null) {
            callback.onItemClick(clickedPosition);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows.
        return questions != null ? questions.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // The id is the question's hashCode, and a position past the end gives 0.
        return position < questions.size() ? questions.get(position).hashCode() : 0;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Question question = questions.get(position);

        holder.btnQuestion.setText(question.getQuestion());
        // The listener keeps the position from bind time, so the callback receives that index.
        holder.btnQuestion.setOnClickListener(view -> onClick(position));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final Context CONTEXT = parent.getContext();
        final LayoutInflater LAYOUT_INFLATER = LayoutInflater.from(CONTEXT);
        final int LAYOUT_ID = R.layout.faq_list_item;
        // Passing the parent while not attaching applies the parent's layout params, and leaves
        // attaching the row to the RecyclerView.
        final boolean SHOULD_ATTACH_TO_PARENT = false;

        View view = LAYOUT_INFLATER.inflate(LAYOUT_ID, parent, SHOULD_ATTACH_TO_PARENT);
        return new ViewHolder(view);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private Button btnQuestion;

        public ViewHolder(View itemView) {
            super(itemView);
            btnQuestion = itemView.findViewById(R.id.btn_question);
        }
    }

    interface OnItemClick {
        void onItemClick(int clickedPosition);
    }

}
