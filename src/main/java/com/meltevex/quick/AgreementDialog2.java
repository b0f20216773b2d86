/*
 * Builds a non-cancelable consent dialog fully in code: initView lays out a title, a message, a
 * divider and a row of refuse and agree buttons, and initEvent forwards button taps to an optional
 * OnClickBottomListener. onCreate then turns two names inside the message into tappable blue
 * spans, each opening a WebViewDialog on one of the constructor's URLs. Button taps never dismiss
 * the dialog here, so the listener decides what agree and refuse do and must close it. In
 * landscape the window is narrowed to half the screen width.
 */
package com.meltevex.quick;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AgreementDialog2 extends AlertDialog {

    /**
     * These strings are read only in initView, so changing them takes effect only before onCreate
     * runs; later changes do not update the views already built.
     */
    String title = "提示";
    String button_negative_content = "拒绝，退出游戏";
    String button_positive_content = "同意，进入游戏";
    /**
     * The span offsets in onCreate are character indexes into this exact text, so any rewording
     * needs new offsets; a text shorter than 47 characters would make setSpan throw.
     */
    String textView_message_content = "感谢您使用本游戏。在您使用本游戏服务前,请您务必阅读并充分理解《游戏用户协议》和《隐私保护指引》的条款内容。";
    String agreement_url;
    String guide_url;
    Activity activity;


    //控件
    LinearLayout linearLayout_parent;
    TextView textView_message;
    Button button_negative;
    Button button_positive;

    public OnClickBottomListener onClickBottomListener;

    /**
     * The cast requires an Activity; any other Context throws ClassCastException here. The
     * activity is later used to build views, read display metrics and open the web dialogs.
     */
    public AgreementDialog2(Context context, String agreement_url, String guide_url) {
        super(context);
        this.activity = (Activity) context;
        this.agreement_url = agreement_url;
        this.guide_url = guide_url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: initView creates textView_message and both buttons, which initEvent and
        // the span code below use.
        initView();
        initEvent();

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(textView_message_content);
        // Each tap creates and shows a fresh WebViewDialog, so repeated taps open separate
        // dialogs.
        ClickableSpan openAgreement = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebViewDialog webViewDialog = new WebViewDialog(activity, agreement_url);
                webViewDialog.show();
            }
        };
        ClickableSpan openGuide = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebViewDialog webViewDialog = new WebViewDialog(activity, guide_url);
                webViewDialog.show();
            }
        };
        // 《游戏用户协议》 and 《隐私保护指引》 positions in the message text
        spannableStringBuilder.setSpan(openAgreement, 32, 38, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // End indexes are exclusive and the brackets stay outside the spans: 《 sits at index 31
        // and 》 at 38, so 32 to 38 covers the six characters of the first name, and likewise 41 to
        // 47 lies between 《 at 40 and 》 at 47.
        spannableStringBuilder.setSpan(openGuide, 41, 47, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#0000FF")), 32, 38, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#0000FF")), 41, 47, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod delivers taps on the text to ClickableSpan.onClick; without it the
        // spans are drawn but do nothing.
        textView_message.setMovementMethod(LinkMovementMethod.getInstance());
        textView_message.setText(spannableStringBuilder);


        // Back presses and outside taps cannot close it, so the choice has to come through one of
        // the buttons.
        this.setCancelable(false);

        this.setContentView(linearLayout_parent);
        Configuration configuration = activity.getResources().getConfiguration(); //获取设置的配置信息
        int orientation = configuration.orientation; //获取屏幕方向

        //横屏
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Example: a 1920-pixel-wide display gives (int)(1920 * 0.5) = 960 px of width, with
            // the height wrapping the content; portrait keeps AlertDialog's default width.
            DisplayMetrics outMetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
            this.getWindow().setLayout((int) (outMetrics.widthPixels * 0.5), LinearLayout.LayoutParams.WRAP_CONTENT);
        }

    }

    /**
     * Margins, paddings and divider sizes are raw pixels, while setTextSize values are scaled
     * pixels, so spacing changes with screen density and text with the font scale.
     */
    private void initView() {
        linearLayout_parent = new LinearLayout(activity);
        linearLayout_parent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        linearLayout_parent.setOrientation(LinearLayout.VERTICAL);
        linearLayout_parent.setPadding(0, 20, 0, 0);

        TextView textView_title = new TextView(activity);
        LinearLayout.LayoutParams textView_title_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textView_title_params.setMargins(0, 0, 0, 18);
        textView_title.setLayoutParams(textView_title_params);
        textView_title.setGravity(Gravity.CENTER);
        textView_title.setText(title);
        textView_title.setTextColor(Color.parseColor("#333333"));
        textView_title.setTextSize(18);

        textView_message = new TextView(activity);
        LinearLayout.LayoutParams textView_message_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textView_message_params.setMargins(20, 0, 20, 0);
        textView_message.setLayoutParams(textView_message_params);
        textView_message.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        textView_message.setTextColor(Color.parseColor("#3e3a39"));
        textView_message.setTextSize(14);

        View view_1 = new View(activity);
        LinearLayout.LayoutParams view_1_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2);
        view_1_params.setMargins(0, 16, 0, 0);
        view_1.setLayoutParams(view_1_params);
        view_1.setBackgroundColor(Color.parseColor("#E8E8E8"));


        LinearLayout linearLayout_bottom = new LinearLayout(activity);
        linearLayout_bottom.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        linearLayout_bottom.setOrientation(LinearLayout.HORIZONTAL);

        linearLayout_parent.addView(textView_title);
        linearLayout_parent.addView(textView_message);
        linearLayout_parent.addView(view_1);
        linearLayout_parent.addView(linearLayout_bottom);


        button_negative = new Button(activity);
        // Zero width with weight 1 on both buttons splits the width left beside the 2-pixel
        // divider equally between them.
        LinearLayout.LayoutParams button_negative_params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        button_negative_params.setMargins(10, 0, 0, 0);
        button_negative.setLayoutParams(button_negative_params);
        button_negative.setPadding(0, 16, 0, 16);
        button_negative.setGravity(Gravity.CENTER);
        button_negative.setText(button_negative_content);
        button_negative.setTextColor(Color.parseColor("#999999"));
        button_negative.setTextSize(16);
        button_negative.setBackgroundColor(Color.TRANSPARENT);

        View view_2 = new View(activity);
        LinearLayout.LayoutParams view_2_params = new LinearLayout.LayoutParams(2, LinearLayout.LayoutParams.MATCH_PARENT);
        view_2.setLayoutParams(view_2_params);
        view_2.setBackgroundColor(Color.parseColor("#E8E8E8"));

        button_positive = new Button(activity);
        LinearLayout.LayoutParams button_positive_params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        button_positive_params.setMargins(0, 0, 10, 0);
        button_positive.setLayoutParams(button_positive_params);
        button_positive.setPadding(0, 16, 0, 16);
        button_positive.setGravity(Gravity.CENTER);
        button_positive.setText(button_positive_content);
        button_positive.setTextColor(Color.parseColor("#38ADFF"));
        button_positive.setTextSize(16);
        button_positive.setBackgroundColor(Color.TRANSPARENT);

        linearLayout_bottom.addView(button_negative);
        linearLayout_bottom.addView(view_2);
        linearLayout_bottom.addView(button_positive);

    }

    /**
     * The listener field is read at tap time, so it may be set before or after show; with none
     * set, taps do nothing and the dialog stays open.
     */
    private void initEvent() {
        button_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickBottomListener != null) {
                    onClickBottomListener.onPositiveClick();
                }
            }
        });
        button_negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickBottomListener != null) {
                    onClickBottomListener.onNegativeClick();
                }
            }
        });
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public AgreementDialog2 setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
        return this;
    }


    public interface OnClickBottomListener {
        void onPositiveClick();

        void onNegativeClick();
    }

}
