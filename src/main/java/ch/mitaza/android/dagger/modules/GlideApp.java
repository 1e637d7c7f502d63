package ch.mitaza.android.dagger.modules;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;

/**
 * Entry point of the generated Glide API, handing out {@link GlideRequests}.
 */
public final class GlideApp {
  /**
   * See {@link Glide#with(FragmentActivity)}
   */
  @NonNull
  public static GlideRequests with(@NonNull FragmentActivity activity) {
    // This cast holds only while Glide hands out GlideRequests as its request managers. Any other
    // RequestManager throws ClassCastException.
    return (GlideRequests) Glide.with(activity);
  }

  /**
   * See {@link Glide#with(View)}
   */
  @NonNull
  public static GlideRequests with(@NonNull View view) {
    // Same cast requirement as the activity overload.
    return (GlideRequests) Glide.with(view);
  }
}
