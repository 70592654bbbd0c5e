/*
 * Displays one entry's name, content and three reply flags passed as Intent extras, with buttons
 * to send the task to the background or close the screen. onCreate wires the buttons and binds the
 * text views before calling setTexts, which needs those views already found.
 */
package com.tellavel.tools.autoreplysms;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.TextView;

public class ShowActivity extends Activity {
	private ImageButton btnMin;
	private ImageButton btnExit;
	private TextView textActivity;
	private TextView textContent;
	private TextView textCall;
	private TextView textSms;
	private TextView textUnknown;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show);
		btnMin = (ImageButton)findViewById(R.id.btn_show_min);
		btnMin.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onClick_btnMin(v);
			}
		});
		
		btnExit = (ImageButton)findViewById(R.id.btn_show_exit);
		btnExit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// The "test" extra is only logged.
		String s = getIntent().getStringExtra("test");
		Log.i("AA","TEST: " + s);
		
		textActivity = (TextView)findViewById(R.id.text_show_activity);
		textContent = (TextView)findViewById(R.id.text_show_content);
		textCall = (TextView)findViewById(R.id.text_show_call);
		textSms = (TextView)findViewById(R.id.text_show_sms);
		textUnknown = (TextView)findViewById(R.id.text_show_unknown);
		setTexts();
	}
	
	private void setTexts() {
		Intent i = getIntent();
		textActivity.setText(i.getStringExtra("name"));
		textContent.setText(i.getStringExtra("content"));
		// A flag equal to 1 shows "Yes" in green and anything else shows "No" in light red. A
		// missing extra defaults to 0 and shows "No".
		textCall.setText(i.getIntExtra("replycall", 0) == 1 ? "Yes" : "No");
		textCall.setTextColor(i.getIntExtra("replycall", 0) == 1 ? Color.rgb(0, 217, 15) : Color.rgb(255, 128, 128));
		textSms.setText(i.getIntExtra("replysms", 0) == 1 ? "Yes" : "No");
		textSms.setTextColor(i.getIntExtra("replysms", 0) == 1 ? Color.rgb(0, 217, 15) : Color.rgb(255, 128, 128));
		textUnknown.setText(i.getIntExtra("replyunknown", 0) == 1 ? "Yes" : "No");
		textUnknown.setTextColor(i.getIntExtra("replyunknown", 0) == 1 ? Color.rgb(0, 217, 15) : Color.rgb(255, 128, 128));
	}
	
	private void onClick_btnMin(View v) {
		// Moves the whole task behind other tasks without finishing this activity, unlike the exit
		// button, which calls finish.
		moveTaskToBack(true);
	}
	


}
