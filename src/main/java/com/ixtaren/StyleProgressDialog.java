/*
 * A themed dialog that shows an animated loading image with an optional message. setMessage takes
 * effect only before the dialog is first shown, because onCreate copies msg into the text view
 * once and hides the view when msg is empty. onShow starts the image's frame animation and
 * onDismiss stops it, and both read the image view's background as an AnimationDrawable.
 */
package com.ixtaren;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobgameen.threekingunited.R;

public class StyleProgressDialog extends Dialog implements
        DialogInterface.OnShowListener, DialogInterface.OnDismissListener {

    ImageView imageview;
    TextView textView;
    String msg;
    Context context;
    public StyleProgressDialog(Context context) {
        // By default the dialog uses the CustomProgressDialog style from resources.
        this(context, R.style.CustomProgressDialog);
    }

    public StyleProgressDialog(Context context, int theme) {
        super(context, theme);
        this.context=context;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view= View.inflate(context, R.layout.style_wait_dialog, null);
        setContentView(view);

        imageview = view.findViewById(R.id.loadingImageView);
        textView = view.findViewById(R.id.progresstitle);
        setOnShowListener(this);
        setOnDismissListener(this);
        textView.setText(msg);
        textView.setVisibility(TextUtils.isEmpty(msg)?View.GONE:View.VISIBLE);
    }

    @Override
    public void onShow(DialogInterface dialog) {

        AnimationDrawable animationDrawable = (AnimationDrawable) imageview
                .getBackground();
        animationDrawable.start();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        AnimationDrawable animationDrawable = (AnimationDrawable) imageview
                .getBackground();
        animationDrawable.stop();
    }

    public String getMessageg() {
        return msg;
    }

    public void setMessage(String msg) {
        this.msg = msg;
    }

}
