/*
 * Builds an alert dialog from the about layout, with a caller-supplied title, a version string
 * shown in txtVersion, and a single OK button.
 */
package com.valmefen.ipcmate.smartv;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.Yutian.WiFiDoorbell.R;

/**
 * 
 * @brief
 * 关于对话框
 */
public class AboutDialog extends AlertDialog implements android.content.DialogInterface.OnClickListener
{
	Context mContext;
	
	/**
	 * 构造类，构造一个关于对话框
	 *
	 * @param
	 * context 上下文
	 * @param
	 * title 对话框标题
	 * @param
	 * appVersion 程序的版本号
	 */
	public AboutDialog(Context context, String title, String appVersion)
	{
		super(context);
		mContext = context;
		
		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.about, null);		
		this.setView(layout);
		this.setTitle(title);	
		
		// The dialog is its own button listener and onClick is empty, so pressing OK only triggers
		// the usual AlertDialog dismissal.
		this.setButton(context.getText(R.string.ok), this);

		// R.layout.about must contain txtVersion; otherwise findViewById returns null and setText
		// throws.
		TextView txtversion = (TextView)layout.findViewById(R.id.txtVersion);
		txtversion.setText(appVersion);
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
	}

}
