/*
 * Binds a layout that is inflated straight into a caller's parent. Because the views are added to
 * parent rather than to a root of their own, bind treats parent as the root and finds the button
 * and the count text among its children.
 */
package ch.mitaza.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import ch.mystore.android.R;

public final class BtnQuickAddToCartBinding {
    /**
     * After inflate this is the caller's parent, not a view created by this layout.
     */
    @NonNull
    private final View rootView;

    @NonNull
    public final Button btn;

    @NonNull
    public final TextView tvItemsInCart;

    private BtnQuickAddToCartBinding(@NonNull View rootView, @NonNull Button btn,
                                     @NonNull TextView tvItemsInCart) {
        this.rootView = rootView;
        this.btn = btn;
        this.tvItemsInCart = tvItemsInCart;
    }

    @NonNull
    public static BtnQuickAddToCartBinding inflate(@NonNull LayoutInflater inflater,
                                                   @NonNull ViewGroup parent) {
        // Checks parent explicitly despite the annotation, so a null parent fails here with the
        // message parent rather than inside the inflater.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // The two-argument inflate attaches the inflated views to parent. That is why bind is then
        // given parent and not the returned view.
        inflater.inflate(R.layout.btn_quick_add_to_cart, parent);
        // Any view already in parent with id btn or tv_items_in_cart could be found instead of the
        // new ones.
        return bind(parent);
    }

    @NonNull
    public static BtnQuickAddToCartBinding bind(@NonNull View rootView) {
        // A missing view breaks out of the block with its id kept for the error message.
        int id;
        missingId: {
            id = R.id.btn;
            Button btn = ViewBindings.findChildViewById(rootView, id);
            if (btn == null) {
                break missingId;
            }

            id = R.id.tv_items_in_cart;
            TextView tvItemsInCart = ViewBindings.findChildViewById(rootView, id);
            if (tvItemsInCart == null) {
                break missingId;
            }

            // rootView is kept uncast, so any View type works as the root here.
            return new BtnQuickAddToCartBinding(rootView, btn, tvItemsInCart);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
