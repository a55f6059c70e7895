// Stand-in for Google Play services' SignInButton (not that library): a plain Button.
package com.google.android.gms.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The Google sign-in button, inflated from layouts.
 */
public class SignInButton extends Button {
    public static final int SIZE_WIDE = 1;

    public SignInButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The wide button shows its label; one is given when the layout set none.
     */
    public void setSize(int size) {
        if (size == SIZE_WIDE && getText().length() == 0) {
            setText("Sign in with Google");
        }
    }
}
