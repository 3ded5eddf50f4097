/*
 * A button that, once started, disables itself and counts down the seconds in its label, then
 * re-enables itself showing a resend text. The delay and the final text come from XML attributes,
 * from init, or from defaults of 10000 ms and 重发.
 */
package com.zallavio.chengjiao.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.CountDownTimer;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.zallavio.chengjiao.R;

public class CountDownButton extends AppCompatButton {

  private String afterText = "重发";
  private int ms = 10000;
  private CountDownTimer timer;

  public CountDownButton(Context context) {
    super(context);
  }

  public CountDownButton(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public CountDownButton(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.timerbutton);
    // The "重发" default stays when the text is unset.
    if (typedArray.hasValue(R.styleable.timerbutton_afterText)) {
      afterText = typedArray.getString(R.styleable.timerbutton_afterText);
    }
    ms = typedArray.getInt(R.styleable.timerbutton_ms, 10000);
    typedArray.recycle();
  }

  /**
   * Overrides the XML values; it only affects timers started after this call.
   */
  public void init(String afterText, int ms) {
    this.afterText = afterText;
    this.ms = ms;
  }

  public void startTimer() {//实现一个定时器；指定时间后执行结束方法
    setTextColor(getResources().getColor(R.color.baseColor));
    setEnabled(false);
    // Runs for ms plus one second and ticks once a second. The label shows the remaining time in
    // whole seconds by integer division, so 4500 ms left shows (4).
    timer = new CountDownTimer(ms + 1000, 1000) {
      @Override public void onTick(long millisUntilFinished) {
        setText("(" + millisUntilFinished / 1000 + ")重新获取");
      }

      @Override public void onFinish() {
        setEnabled(true);
        setText(afterText);
        setTextColor(getResources().getColor(R.color.baseColor));
      }
    }.start();
  }

  /** A countdown still running when the button leaves its window stops with it. */
  @Override protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    if (timer != null) {
      timer.cancel();
    }
  }

}
