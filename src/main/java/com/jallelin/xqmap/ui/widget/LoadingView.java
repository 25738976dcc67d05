/*
 * A frame that switches between a progress bar and an error button for content being loaded. The
 * constructor inflates the loading layout into the frame and keeps its progress, error and empty
 * children in fields; showLoading and showError then set the visibility of all three and make the
 * frame itself visible. The setters can replace those children, and the show methods and
 * setButtonOnClickListener end in a throw when a field they touch is null.
 */
package com.jallelin.xqmap.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jallelin.xqmap.R;

import j.o.c.g_2;

public final class LoadingView extends FrameLayout {

    public Button button;

    public TextView empty;

    public ProgressBar progress;

    public LoadingView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        if (context == null) {
            g_2.f("context");
            throw null;
        }
        // Inflated with this frame as root, so the layout's views become children of the frame and
        // the lookups below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.loading, this);
        this.progress = (ProgressBar) findViewById(R.id.progress);
        this.button = (Button) findViewById(R.id.error);
        this.empty = (TextView) findViewById(R.id.empty);
    }

    public final Button getButton() {
        return this.button;
    }

    public final TextView getEmpty() {
        return this.empty;
    }

    public final ProgressBar getProgress() {
        return this.progress;
    }

    public final void setButton(Button button2) {
        this.button = button2;
    }

    /**
     * Both the listener and the button must be non-null; either being null ends in a throw.
     */
    public final void setButtonOnClickListener(View.OnClickListener onClickListener) {
        if (onClickListener != null) {
            Button button2 = this.button;
            if (button2 != null) {
                button2.setOnClickListener(onClickListener);
            } else {
                g_2.e();
                throw null;
            }
        } else {
            g_2.f("l");
            throw null;
        }
    }

    public final void setEmpty(TextView textView) {
        this.empty = textView;
    }

    public final void setProgress(ProgressBar progressBar) {
        this.progress = progressBar;
    }

    public final void showError() {
        // Result: progress and empty are GONE, button and frame VISIBLE. The checks run in order,
        // so a null empty leaves progress already hidden before the throw.
        ProgressBar progressBar = this.progress;
        if (progressBar != null) {
            progressBar.setVisibility(8);
            TextView textView = this.empty;
            if (textView != null) {
                textView.setVisibility(8);
                Button button2 = this.button;
                if (button2 != null) {
                    button2.setVisibility(0);
                    setVisibility(0);
                } else {
                    g_2.e();
                    throw null;
                }
            } else {
                g_2.e();
                throw null;
            }
        } else {
            g_2.e();
            throw null;
        }
    }

    public final void showLoading() {
        // Mirror of showError: button and empty GONE, progress and frame VISIBLE; neither show
        // method makes the empty text visible.
        Button button2 = this.button;
        if (button2 != null) {
            button2.setVisibility(8);
            TextView textView = this.empty;
            if (textView != null) {
                textView.setVisibility(8);
                ProgressBar progressBar = this.progress;
                if (progressBar != null) {
                    progressBar.setVisibility(0);
                    setVisibility(0);
                } else {
                    g_2.e();
                    throw null;
                }
            } else {
                g_2.e();
                throw null;
            }
        } else {
            g_2.e();
            throw null;
        }
    }
}
