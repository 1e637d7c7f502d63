package ch.mitaza.android.presentation.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.mystore.android.R;

/**
 * Custom View to handle editing of the Gift Receiver Name.
 */
public class EditGiftNameView extends LinearLayout {

  /**
   * Callback for the edit cycle. Passing null to setOnGiftReceiverChange hides the edit button, so
   * editing cannot be started.
   */
  public interface OnGiftReceiverChange {

    /**
     * Called when editing of the gift receiver name starts.
     *
     * @param editText edit text
     */
    public void onChanging(EditText editText);

    /**
     * Called when editing of the gift receiver name is finished.
     *
     * @param name new name of gift receiver
     */
    public void onChange(String name);
  }

  private InputMethodManager imm;
  private EditText etGiftReceiver;
  private ImageButton btnEdit;
  private OnGiftReceiverChange onGiftReceiverChange;

  public EditGiftNameView(Context context) {
    super(context);
    init();
  }

  public EditGiftNameView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public EditGiftNameView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init();
  }

  private void init() {
    LayoutInflater.from(getContext()).inflate(R.layout.view_edit_gift_name, this, true);
    setOrientation(LinearLayout.HORIZONTAL);
    setGravity(Gravity.CENTER_VERTICAL);
    imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

    btnEdit = (ImageButton) findViewById(R.id.btn_edit_gift_receiver);
    etGiftReceiver = (EditText) findViewById(R.id.et_edit_gift_receiver);
    // The field starts disabled. Editing begins only through the edit button.
    etGiftReceiver.setEnabled(false);
    etGiftReceiver.setOnEditorActionListener(editorActionListener);
    etGiftReceiver.setOnFocusChangeListener(new OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        // If focus leaves while the field is still enabled, the edit is committed through the same
        // DONE path, so onChange still fires.
        if (!hasFocus) {
          if (etGiftReceiver.isEnabled()) {
            // simulate event if it is still enabled
            etGiftReceiver.onEditorAction(EditorInfo.IME_ACTION_DONE);
          }
        }
      }
    });

    btnEdit.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        enableEditing(v);
      }
    });
  }

  /**
   * Only IME_ACTION_DONE is handled. It ends editing and reports the text. Other actions return
   * false so default handling continues.
   */
  private final TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
      if (actionId == EditorInfo.IME_ACTION_DONE) {
        etGiftReceiver.setEnabled(false);
        btnEdit.setEnabled(true);

        // The field is locked again even when no listener is set.
        if (onGiftReceiverChange != null) {
          final String newName = etGiftReceiver.getText().toString();
          onGiftReceiverChange.onChange(newName);
        }

        return true;
      }

      return false;
    }
  };

  /**
   * Can be used to get the current gift receiver name.
   *
   * @return name of the current gift receiver.
   */
  public String getGiftReceiver() {
    return etGiftReceiver.getText().toString();
  }

  /**
   * Sets the gift receiver name shown in the field.
   *
   * @param giftReceiver initial gift receiver name.
   */
  public void setGiftReceiver(String giftReceiver) {
    etGiftReceiver.setText(giftReceiver);
  }

  /**
   * Null hides the edit button. A later non-null listener does not make it visible again.
   */
  public void setOnGiftReceiverChange(OnGiftReceiverChange onGiftReceiverChange) {
    this.onGiftReceiverChange = onGiftReceiverChange;
    if (this.onGiftReceiverChange == null) {
      btnEdit.setVisibility(View.GONE);
    }
  }

  private void enableEditing(View v) {
    // The field is enabled before requestFocus because a disabled view cannot take focus.
    etGiftReceiver.setEnabled(true);
    btnEdit.setEnabled(false);
    etGiftReceiver.requestFocus();
    etGiftReceiver
      .setSelection(etGiftReceiver.getText().length()); // cursor to the end

    if (onGiftReceiverChange != null) {
      // The listener receives the live EditText, not a copy of its text.
      onGiftReceiverChange.onChanging(etGiftReceiver);
    }

    // imm is null when the input service was unavailable, and then the keyboard is not shown.
    if (imm != null) {
      imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }
  }
}
