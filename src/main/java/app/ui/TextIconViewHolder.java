/*
 * Holder for a row with a title, a description and an icon inside a ConstraintLayout. The
 * constructor looks up the barrier, description, icon and title views, and throws with the missing
 * id's resource name if any is absent. It then caps the description at four lines through
 * setMultiline(false). Each setter shows its view when given content and hides it otherwise. Text,
 * image and click listener are replaced only when the view is shown.
 */
package app.ui;

import android.graphics.Bitmap;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.garvobex.galileo.R;

import app.dispatch2.w_2;

import kotlin.jvm.internal.Intrinsics;

public final class TextIconViewHolder extends ItemViewHolder {
    public final w_2 binding;

    public static final int defaultMode = 0;

    /**
     * The item view must itself be a ConstraintLayout, or the cast throws.
     */
    public TextIconViewHolder(View itemView) {
        super(itemView);
        ConstraintLayout cl = (ConstraintLayout) itemView;

        int id = R.id.barrier;
        View child = itemView.findViewById(id);
        if (child == null) {
            String resourceName = itemView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: " + resourceName);
        } else {
            Barrier br = (Barrier) child;
            id = R.id.description;
            child = itemView.findViewById(id);
            if (child == null) {
                String resourceName = itemView.getResources().getResourceName(id);
                throw new NullPointerException("Missing required view with ID: " + resourceName);
            } else {
                TextView descr = (TextView) child;
                id = R.id.icon;
                child = itemView.findViewById(id);
                if (child == null) {
                    String resourceName = itemView.getResources().getResourceName(id);
                    throw new NullPointerException("Missing required view with ID: " + resourceName);
                } else {
                    ImageView iv = (ImageView) child;
                    id = R.id.title;
                    child = itemView.findViewById(id);
                    if (child == null) {
                        String resourceName = itemView.getResources().getResourceName(id);
                        throw new NullPointerException("Missing required view with ID: " + resourceName);
                    } else {
                        TextView tv = (TextView) child;
                        this.binding = new w_2(cl, br, cl, descr, iv, tv, 6);
                        // Gives the description's TextView LinkMovementMethod so that link spans,
                        // including those added by setDescription, respond to taps.
                        this.setMultiline(false);
                        ((TextView)this.binding.e).setMovementMethod(LinkMovementMethod.getInstance());
                    }
                }
            }
        }
    }

    /**
     * Null or empty text only hides the title, leaving its earlier text and listener in place.
     * Otherwise the text is shown and the listener is replaced, with null clearing it.
     */
    public final void setTitle(CharSequence text, View.OnClickListener onClick) {
        if (text != null && text.length() != 0) {
            ((TextView)binding.g).setVisibility(View.VISIBLE);
            ((TextView)binding.g).setText(text);
            ((TextView)binding.g).setOnClickListener(onClick);
        } else {
            ((TextView)binding.g).setVisibility(View.GONE);
        }
    }

    public final void setDescription(CharSequence text, boolean linkify, View.OnClickListener onClick) {
        if (text != null && text.length() != 0) {
            ((TextView)binding.e).setVisibility(View.VISIBLE);
            ((TextView)binding.e).setText(text);
            // Linkify runs after setText because it adds link spans to the view's current text.
            if (linkify) {
                Linkify.addLinks((TextView)binding.e, 15);
            }
            ((TextView)binding.e).setOnClickListener(onClick);
        } else {
            ((TextView)binding.e).setVisibility(View.GONE);
        }
    }

    /**
     * A null bitmap hides the icon without clearing its previous image or listener.
     */
    public final void setIcon(Bitmap bitmap, View.OnClickListener onClick) {
        if (bitmap == null) {
            ((ImageView)this.binding.f).setVisibility(View.GONE);
        } else {
            ((ImageView)this.binding.f).setVisibility(View.VISIBLE);
            ((ImageView)this.binding.f).setImageBitmap(bitmap);
            ((ImageView)this.binding.f).setOnClickListener(onClick);
        }
    }

    /** Shows the drawable, else the resource icon; with neither the icon is hidden. */
    public final void setIcon(Integer iconRes, android.graphics.drawable.Drawable drawable) {
        // Example: with iconRes set and drawable null, the resource is shown. With both null the
        // view is hidden but keeps whatever image it held.
        ImageView icon = (ImageView) this.binding.f;
        if (drawable != null) {
            icon.setImageDrawable(drawable);
        } else if (iconRes != null) {
            icon.setImageResource(iconRes);
        }
        icon.setVisibility(drawable == null && iconRes == null ? View.GONE : View.VISIBLE);
    }

    public final View getView() {
        return itemView;
    }

    /**
     * true lifts the line limit to Integer.MAX_VALUE; false caps the description at four lines.
     */
    public final void setMultiline(boolean isMultiline) {
        ((TextView)this.binding.e).setMaxLines(isMultiline ? Integer.MAX_VALUE : 4);
    }

    /**
     * Does nothing beyond the null check; rows are filled through the setters.
     */
    @Override
    public void bind(ListItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
    }
}
