/*
 * Presents a form for one auto-reply entry and hands the entered values back to the activity that
 * started it, without writing to the database itself. When the starting intent carries an "_id" of
 * 0 or more, onCreate loads that entry through MyDBAdapter and fills the fields; otherwise the
 * form starts empty. The advanced configure button opens AdvAddActivity for the same id, and its
 * result updates the black and white list flags kept in data. Done packs every field plus those
 * flags into a RESULT_OK intent, while Cancel returns RESULT_CANCELED with no extras.
 */
package com.tellavel.tools.autoreplysms;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.tellavel.tools.autoreplysms.adapter.MyDBAdapter;
import com.tellavel.tools.autoreplysms.adapter.PbButtonsAdapter;
import com.tellavel.tools.autoreplysms.data.AutoData;

public class AddActivity extends Activity {
	/**
	 * Set only when onCreate received a non-negative id, and returned to the caller under
	 * ADD_IS_EDIT so it can tell an update from an insert.
	 */
	private boolean isEdit;
	private EditText editName;
	private TextView textContent;
	private EditText editContent;
	private CheckBox cbReplySms;
	private CheckBox cbReplyCall;
	private CheckBox cbReplyUnknown;
	private CheckBox cbReplyPrompt;
	private GridView gridButtons;
	private Button btnDone;
	private Button btnCancel;
	private Button btnAdvConfig;
	private CheckBox cbAdvanced;
	
	/**
	 * Request code that onActivityResult matches to pick out the answer from AdvAddActivity.
	 */
	private static final int ADVANCED_ACTIVITY=989;
	
	/**
	 * Extra keys of the result intent built in onClick_btnDone; the caller must read the values
	 * with these same keys.
	 */
	public static final String ADD_ICON="ICON";
	public static final String ADD_IS_EDIT="ISEDIT";
	public static final String ADD_NAME="NAME";
	public static final String ADD_CONTENT="CONTENT";
	public static final String ADD_REPLY_SMS="SMS";
	public static final String ADD_REPLY_CALL="CALL";
	public static final String ADD_REPLY_UNKNOWN="UNKNOWN";
	public static final String ADD_REPLY_PROMPT="PROMPT";
	public static final String ADD_ID="_ID";
	public static final String ADD_BLACKLIST="BLACK";
	public static final String ADD_WHITELIST="WHITE";
	
	/**
	 * Id of the entry being edited, or -1 when the intent had none; passed on to AdvAddActivity
	 * and returned under ADD_ID.
	 */
	int _id;
	/**
	 * Holds the loaded entry, or a fresh AutoData for a new one; after onCreate only its black and
	 * white list flags are read or written.
	 */
	private AutoData data;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isEdit=false;
		
		setContentView(R.layout.add);
			
		editName = (EditText) findViewById(R.id.edit_add_name);
		textContent = (TextView) findViewById(R.id.text_add_content);
		editContent = (EditText) findViewById(R.id.edit_add_content);
		editContent.addTextChangedListener(new TextWatcher() {			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				afterTextChanged_editContent(s);
			}
			
		});
		// While the field is being touched it uses the sentence-capitalising input type alone;
		// returning false lets the normal touch handling go on.
		editContent.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				editContent.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
				return false;
			}
		});
		// Done on the keyboard, like losing focus below, puts back the three-line multi-line
		// layout from restoreEditContent; returning false keeps the default action.
		editContent.setOnEditorActionListener(new OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if(actionId==EditorInfo.IME_ACTION_DONE)
					restoreEditContent();
				return false;
			}
		});
		editContent.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus)
					restoreEditContent();
				else
					editContent.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
			}
		});
		cbReplySms = (CheckBox) findViewById(R.id.cb_add_reply_sms);
		cbReplyCall = (CheckBox) findViewById(R.id.cb_add_reply_call);
		cbReplyUnknown = (CheckBox) findViewById(R.id.cb_add_reply_unknown);
		cbReplyPrompt = (CheckBox) findViewById(R.id.cb_add_reply_prompt);
		PbButtonsAdapter pbadp = new PbButtonsAdapter(AddActivity.this, android.R.layout.simple_list_item_1);
		gridButtons = (GridView) findViewById(R.id.grid_add_buttons);
		gridButtons.setAdapter(pbadp);
		btnDone = pbadp.getBtnDone();
		btnDone.setOnClickListener(new OnClickListener() {				
			@Override
			public void onClick(View v) {
				onClick_btnDone(v);
			}
		});
		
		btnCancel = pbadp.getBtnCancel();
		btnCancel.setOnClickListener(new OnClickListener() {				
			@Override
			public void onClick(View v) {
				onClick_btnCancel(v);
			}
		});
		
		btnAdvConfig = (Button) findViewById(R.id.btn_adv_configure);
		btnAdvConfig.setOnClickListener(new OnClickListener() {				
			@Override
			public void onClick(View v) {
				onClick_btnAdvConfig(v);
			}
		});
		
		cbAdvanced = (CheckBox) findViewById(R.id.cb_add_adv);
		cbAdvanced.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				onCheckedChanged_cbAdvanced(buttonView, isChecked);
			}
		});
				
		Intent i = getIntent();
		// -1 is the marker for a new entry, so the edit branch below runs only for ids of 0 or
		// more.
		_id=i.getIntExtra("_id", -1);
		
		data = new AutoData();
		
		Log.i("AA","id: "+Integer.toString(_id));
		
		if(_id>-1){
			isEdit=true;
		
			MyDBAdapter dbAdapter = new MyDBAdapter(AddActivity.this);

			try{
				dbAdapter.open();
				data = dbAdapter.getEntry(_id);
				// A missing entry still leaves a usable AutoData, so the list flags read in
				// onClick_btnDone do not hit null; the form then stays empty.
				if(data==null){
					data = new AutoData();
					Toast toast = Toast.makeText(AddActivity.this, "Failed to read database.", Toast.LENGTH_SHORT);
					toast.show();
				}
				else{
					editName.setText(data.getName());
					editContent.setText(data.getContent());
					// Stored flags are ints: 0 means unchecked and any other value checked,
					// matching the 1 or 0 written back in onClick_btnDone.
					cbReplySms.setChecked(data.getReplySms()==0 ? false : true);
					cbReplyCall.setChecked(data.getReplyCall()==0 ? false : true);
					cbReplyUnknown.setChecked(data.getReplyUnknown()==0 ? false : true);
					cbReplyPrompt.setChecked(data.getReplyPrompt()==0 ? false : true);
					// The advanced box is checked when the stored icon string is not empty;
					// onClick_btnDone writes "-" or an empty string back for the same box.
					cbAdvanced.setChecked(data.getIcon().compareTo("")==0 ? false : true);
				}
			}finally{
				dbAdapter.close();
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK from AdvAddActivity changes the flags; the extras default to 0 when
		// absent.
		if(requestCode==ADVANCED_ACTIVITY){
			if(resultCode==RESULT_OK){
				int black = data.getIntExtra("blacklist", 0);
				int white = data.getIntExtra("whitelist", 0);
				
				// Kept in data rather than in views, so the values survive until Done forwards
				// them under ADD_BLACKLIST and ADD_WHITELIST.
				this.data.setAnyBlack(black);
				this.data.setAnyWhite(white);
			}
		}
	}
	
	private void onCheckedChanged_cbAdvanced(CompoundButton buttonView,
			boolean isChecked) {
	}
	
	private void onClick_btnAdvConfig(View v) {
		startAdvancedAddActivity();
	}
	
	private void startAdvancedAddActivity(){
		Intent i = new Intent(AddActivity.this, AdvAddActivity.class);
		i.putExtra("_id", _id);
		startActivityForResult(i, ADVANCED_ACTIVITY);
	}
		
	/**
	 * Restores the multi-line, three-line, wrapping layout that the touch and focus handlers
	 * replace with a single capitalising flag.
	 */
	private void restoreEditContent() {
		editContent.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES|
				InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		editContent.setLines(3);
		editContent.setHorizontallyScrolling(false);
	}
	
	private void afterTextChanged_editContent(Editable e){
		// Shows the running character count in the label, e.g. typing "Hello" gives "Auto reply
		// SMS (5):".
		textContent.setText("Auto reply SMS ("+Integer.toString(e.length())+"):");
	}

	private void onClick_btnDone(View v) {
		// The result intent carries this fixed URI only as its data; the values travel as extras.
		Uri uri = Uri.parse("content://add/");
		Intent data = new Intent(null, uri);
		
		data.putExtra(ADD_IS_EDIT, isEdit);
		data.putExtra(ADD_NAME, editName.getText().toString());
		data.putExtra(ADD_CONTENT, editContent.getText().toString());
		data.putExtra(ADD_REPLY_SMS, cbReplySms.isChecked() ? 1:0);
		data.putExtra(ADD_REPLY_CALL, cbReplyCall.isChecked() ? 1:0);
		data.putExtra(ADD_REPLY_UNKNOWN, cbReplyUnknown.isChecked() ? 1:0);
		data.putExtra(ADD_REPLY_PROMPT, cbReplyPrompt.isChecked() ? 1:0);
		// Done writes "-" or an empty string for the icon, so the checked state of the advanced
		// box survives a later reload.
		data.putExtra(ADD_ICON, cbAdvanced.isChecked() ? "-" : "");
		data.putExtra(ADD_ID, _id);
		// These are the flags from the loaded entry, or whatever AdvAddActivity last returned in
		// onActivityResult.
		data.putExtra(ADD_BLACKLIST, this.data.getAnyBlack());
		data.putExtra(ADD_WHITELIST, this.data.getAnyWhite());
		
		setResult(RESULT_OK, data);
		finish();
	}
	
	private void onClick_btnCancel(View v) {
		Uri uri = Uri.parse("content://add/");
		Intent data = new Intent(null, uri);
		// Cancel returns only the bare URI intent, so the caller gets none of the field values.
		setResult(RESULT_CANCELED, data);
		finish();
	}
}
