/*
 * Shows a dialog that lists SSO accounts and reports which one the user picks. showDialog must run
 * first, because it inflates the layout and creates the list view and adapter that setAccounts and
 * removeAccount then use. The adapter and the dialog share one ArrayList, so clearing, filling or
 * removing from mAccounts changes the rows once notifyDataSetChanged is called. Each row binds
 * through SelectAccountViewHolder and the outer convertView. Item clicks go through the adapter to
 * the OnAccountClickListener given to setListener.
 */
package com.qihoo360.accounts.sso;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.qihoo360.accounts.QihooAccount;
import com.qihoo360.accounts.ui.base.tools.DialogWidthTools;

import java.util.ArrayList;
import java.util.List;

public class AccountListDialog {

    private OnAccountClickListener mListener;
    private Context mContext;

    public interface OnAccountClickListener {
        void onClick(QihooAccount account);
    }

    /**
     * Shared by reference with the adapter built in initView, so setAccounts and removeAccount
     * change what the list shows after notifyDataSetChanged.
     */
    private ArrayList<QihooAccount> mAccounts = new ArrayList<QihooAccount>();
    private ListView mListView;
    private AccountsAdapter mAdapter;

    public AccountListDialog(Context context) {
        mContext = context;
    }

    /**
     * Wires the dialog layout: the other-accounts button only dismisses the dialog, and the list
     * view gets an adapter that is also its item-click listener. Called from showDialog, which is
     * what creates mListView and mAdapter; setAccounts and removeAccount dereference both, so they
     * must follow showDialog.
     */
    private void initView(View dialogView, final Dialog d) {
        dialogView.findViewById(R.id.qihoo_accounts_other_accounts_login).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        d.dismiss();
                    }
                });
        mListView = (ListView) dialogView.findViewById(R.id.qihoo_accounts_list);
        mAdapter = new AccountsAdapter(mAccounts);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(mAdapter);
    }

    /**
     * Binds one row: only the name returned by getAccount goes into the row's name text view.
     */
    public void convertView(SelectAccountViewHolder holder, QihooAccount account) {
        holder.setText(R.id.qihoo_accounts_sso_login_name, account.getAccount());
    }

    public int getAccountCount() {
        return mAccounts == null ? 0 : mAccounts.size();
    }

    public boolean isAccountListEmpty() {
        return getAccountCount() == 0;
    }

    public void removeAccount(QihooAccount account) {
        mAccounts.remove(account);
        mAdapter.notifyDataSetChanged();
    }

    public void setAccounts(List<QihooAccount> accounts) {
        mAccounts.clear();
        mAccounts.addAll(accounts);
        // More than three accounts keeps the vertical scroll bar permanently shown; e.g. four
        // accounts show a non-fading bar, while three or fewer hide it.
        if (mAccounts.size() > 3) {
            mListView.setVerticalScrollBarEnabled(true);
            mListView.setScrollbarFadingEnabled(false);
        } else {
            mListView.setVerticalScrollBarEnabled(false);
            mListView.setScrollbarFadingEnabled(true);
        }
        mAdapter.notifyDataSetChanged();
    }

    public void setListener(OnAccountClickListener listener) {
        mListener = listener;
    }

    /**
     * Builds the list dialog sized to the DialogWidthTools width and content height. Returns null
     * without showing when the activity is finishing, but the views are still built, so
     * setAccounts still works on this instance.
     */
    public Dialog showDialog(Activity activity) {
        Dialog mDialog = new Dialog(activity,
                com.qihoo360.accounts.ui.base.R.style.qihoo_accounts_dialog_style);
        mDialog.setCanceledOnTouchOutside(false);

        View dialogView = LayoutInflater.from(activity).inflate(R.layout.account_list_dialog, null,
                false);
        initView(dialogView, mDialog);
        mDialog.setContentView(dialogView);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.getWindow().setLayout(DialogWidthTools.getWidthOfDialog(activity),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        if (!activity.isFinishing()) {
            mDialog.show();
            return mDialog;
        }
        return null;
    }

    /**
     * Per-row cache of child views keyed by view id, stored as the row view's tag so recycled rows
     * skip repeated findViewById lookups.
     */
    public static final class SelectAccountViewHolder {

        public View mRootView;
        public SparseArray<View> mViews = new SparseArray<View>();

        public SelectAccountViewHolder(View rootView) {
            mRootView = rootView;
        }

        /**
         * Returns the cached view, looking it up under the root on first use, or null if the id is
         * not in the row. The cast is unchecked, so a wrong T fails only at the caller.
         */
        public <T> T findView(int viewId) {
            View view = mViews.get(viewId);
            if (view == null) {
                view = mRootView.findViewById(viewId);
            }
            if (view == null) {
                return null;
            }
            mViews.put(viewId, view);
            return (T) view;
        }

        public void setOnClickListener(View.OnClickListener l) {
            mRootView.setOnClickListener(l);
        }

        /**
         * Assumes id names a TextView in the row: a missing id gives a NullPointerException and
         * another view type a ClassCastException.
         */
        public void setText(int id, String text) {
            ((TextView) findView(id)).setText(text);
        }

    }

    /**
     * Non-static so rows can call the outer convertView and item clicks reach the outer mListener;
     * it holds the same list instance as mAccounts.
     */
    public class AccountsAdapter extends BaseAdapter implements
            android.widget.AdapterView.OnItemClickListener {

        public ArrayList<QihooAccount> mExistAccounts;

        public AccountsAdapter(ArrayList<QihooAccount> existAcounts) {
            mExistAccounts = existAcounts;
        }

        @Override
        public int getCount() {
            return mExistAccounts != null ? mExistAccounts.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Only the upper bound is checked; positions come from the list view.
            if (mExistAccounts != null && position < mExistAccounts.size()) {
                return mExistAccounts.get(position);
            } else {
                return null;
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            SelectAccountViewHolder holder = null;
            // Rows without a holder tag are inflated fresh and tagged; tagged rows are reused and
            // rebound.
            if (null == convertView || convertView.getTag() == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.account_list_item,
                        parent, false);
                holder = new SelectAccountViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (SelectAccountViewHolder) convertView.getTag();
            }
            convertView(holder, mExistAccounts.get(position));
            return convertView;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Positions map directly to list indexes; clicks are dropped when no listener has been
            // set.
            QihooAccount account = mExistAccounts.get(position);
            if (mListener != null) {
                mListener.onClick(account);
            }
        }

        public void removeAccount(QihooAccount acount) {
            mExistAccounts.remove(acount);
            notifyDataSetChanged();
        }

    }

}
