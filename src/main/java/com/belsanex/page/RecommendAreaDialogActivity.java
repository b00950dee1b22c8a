/*
 * Shows a confirm-or-cancel dialog that suggests the area passed in the intent and, on confirm,
 * makes it the contact area. Confirming stores the area id and name, marks the saved address as
 * not in effect and resets the accepted address id. A logged-in user's area is then sent with
 * AddHistoryAreaPackage; otherwise it is appended to a locally kept history string and the main
 * tabs are opened. Both buttons close the dialog.
 */
package com.belsanex.page;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsanex.page.packages.cart.AddHistoryAreaPackage;
import com.belsanex.page.utils.DataPreference;

public class RecommendAreaDialogActivity extends BaseActivity implements View.OnClickListener {
	
	private AddHistoryAreaPackage addHistoryAreaPackage;
	
	private long areaId;
	private String areaName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_dialog);
		// Multiplying before dividing keeps integer division exact enough: a 1080-pixel-wide
		// screen gives 1080 * 3 / 4 = 810.
		getWindow().setLayout(DataPreference.getScreenWidth(this) * 3/4, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		addHistoryAreaPackage = new AddHistoryAreaPackage(this, this);
		
		// The area id defaults to 0 when the intent has no value.
		areaId = getIntent().getLongExtra("recommendAreaId", 0L);
		areaName = getIntent().getStringExtra("recommendAreaName");
		
		View titlePanel = findViewById(R.id.title_panel);
		titlePanel.setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.dialog_title_text)).setText(R.string.custom_dialog_title);
		((ImageView)findViewById(R.id.dialog_icon)).setImageResource(R.drawable.s_alert_dialog_icon);
		
		View contentPanel = findViewById(R.id.contentPanel);
		contentPanel.setVisibility(View.VISIBLE);
		TextView tvMessage = (TextView)contentPanel.findViewById(R.id.message);
		tvMessage.setText(String.format(getString(R.string.dialog_recommend_area), areaName));
		
		View buttonPanel = findViewById(R.id.buttonPanel);
		buttonPanel.setVisibility(View.VISIBLE);
		Button btnConfirm = (Button)buttonPanel.findViewById(R.id.positiveButton);
		btnConfirm.setVisibility(View.VISIBLE);
		btnConfirm.setText(R.string.btn_name_confirm);
		btnConfirm.setOnClickListener(this);
		Button btnCancel = (Button)buttonPanel.findViewById(R.id.negativeButton);
		btnCancel.setVisibility(View.VISIBLE);
		btnCancel.setText(R.string.btn_name_cancel);
		btnCancel.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.positiveButton:
			DataPreference.setContactAreaId(this, areaId);
			DataPreference.setContactAreaName(this, areaName);
			DataPreference.setIsAddressEffect(this, false);
			DataPreference.setAcceptAddressId(this, 0L);
			
			// A logged-in user's history is kept through the request; no main screen is opened on
			// this path.
			if (DataPreference.isLogin(this)) {
				addHistoryAreaPackage.setHid(areaId);
				startConnet(addHistoryAreaPackage, false);
			} else {
				String historyArea = DataPreference.getHistoryArea(getBaseContext());
				// History entries look like "(id,name)" joined by ";", e.g. adding id 12 to
				// "(5,South)" gives "(5,South);(12,North)". An entry already present as a
				// substring is not added again.
				String currArea = "(" + areaId + "," + areaName + ")";
				if (!historyArea.contains(currArea)) {
					// An empty history takes the entry alone, with no leading separator.
					if (historyArea.equals("")) {
						historyArea = currArea;
					} else {
						historyArea = historyArea + ";" + currArea;
					}
					DataPreference.setHistoryArea(getBaseContext(), historyArea);
				}
				
				Intent intent = new Intent(getBaseContext(), MainActivityGroup.class);
				// NEW_TASK is set because the start goes through the base context rather than this
				// activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				getBaseContext().startActivity(intent);
			}
			
			// Runs after either branch, so confirming always closes the dialog.
			finish();
			break;
			
		case R.id.negativeButton:
			finish();
			break;

		default:
			break;
		}
	}
}
