/*
 * Shows a cancellable list of saved logins and reports which one the user tapped. show() creates
 * and displays an AlertDialog, then replaces its window content with a custom layout whose list is
 * backed by AccountAdapter. Each row's name view gets an AccountClickListener and the cancel text
 * gets a DialogCancelListener, and both end in dismiss(). The listener field is package-visible so
 * those click handlers can read it.
 */
package com.dratetec.android.app.home;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dratetec.android.R;
import com.dratetec.android.model.LoginUser;

import java.util.LinkedList;
import java.util.List;

public class AccountSelectDialog {
	OnAccountSelectedListener listener;
	AlertDialog dialog;
	private LinearLayout layout;
	private TextView cancelButton;
	private ListView accountList;

	public interface OnAccountSelectedListener{
		void onAccountSelected(LoginUser user);
	}
	public void show(Context context, List<LoginUser> users, OnAccountSelectedListener listener){
		this.listener = listener;
		dialog = new AlertDialog.Builder(context).create();
        dialog.setCanceledOnTouchOutside(true);
        // The dialog is shown before its window content is set, so the views below are found in
        // the custom layout rather than in the default alert content.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.layout_login_sel_account_dlg);
        layout = (LinearLayout)window.findViewById(R.id.llSelectAccount);  
        cancelButton = (TextView)window.findViewById(R.id.tvAccCancel);
        accountList = (ListView)window.findViewById(R.id.lvAccList);
        cancelButton.setOnClickListener(new DialogCancelListener(this));
        AccountAdapter adapter = new AccountAdapter(context,users);
        accountList.setAdapter(adapter);
	}
	public class AccountViewHolder {
		TextView nameView;
	}
	public  class AccountAdapter extends BaseAdapter {
		public List<LoginUser> accounts = new LinkedList<LoginUser>();
		private Context context;
		private LayoutInflater inflater;

		public AccountAdapter(Context context, List<LoginUser> accounts) {
			this.context = context;
			this.accounts = accounts;
		}

		@Override
		public int getCount() {
			// A null list gives zero rows, so show() with null users displays an empty list.
			return (accounts==null)?0:accounts.size();
		}

		@Override
		public Object getItem(int position) {
			return accounts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			AccountViewHolder holder;
			LoginUser account;
			// Recycled rows keep their holder in the view tag, so inflation and view lookup happen
			// only for new rows.
			if (convertView == null) {
				inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.lisitem_user, null);
				holder = new AccountViewHolder();
				holder.nameView = (TextView) convertView
						.findViewById(R.id.tvName);
				convertView.setTag(holder);
			} else {

				holder = (AccountViewHolder) convertView.getTag();
			}
			account = accounts.get(position);
			// Rows show the account's mobile field; the click listener is replaced on every bind
			// so a recycled row reports the account it shows now, not the one it first showed.
			holder.nameView.setText(account.mobile);
			holder.nameView.setOnClickListener(new AccountClickListener(this, account, AccountSelectDialog.this));
			return convertView;
		}
	}
	final void dismiss() {
        // Closing goes through cancel(), the same path as the outside touch enabled in show().
        dialog.cancel();
    }
}
