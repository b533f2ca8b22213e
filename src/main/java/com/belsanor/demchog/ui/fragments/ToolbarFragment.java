/*
 * Base for fragments whose layout carries a toolbar: subclasses supply the menu resource and title
 * text, and optionally a subtitle and single-line mode, which onStart copies into whichever
 * toolbar views were found. The options menu's playback item is kept in a field and shown only
 * while isPlaying() holds. That is rechecked when the menu is built, when the player service
 * connects and on each NotificationUpdateEvent. The event listener is registered in onStart and
 * unregistered in onStop, so updates arrive only while the fragment is started.
 */
package com.belsanor.demchog.ui.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.belsanor.demchog.R;
import com.belsanor.demchog.event.NotificationUpdateEvent;
import com.belsanor.demchog.ui.activity.BaseActivity;
import com.belsanor.demchog.ui.activity.PlayActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class ToolbarFragment extends PlayerFragment {
	
	/**
	 * Bound as optional views, so each of these three stays null when the layout lacks that id;
	 * onStart checks title and subTitle before using them.
	 */
	@BindView(R.id.toolbar_actionbar) public Toolbar toolbar;
	@BindView(R.id.toolbar_title) public TextView     title;
	@BindView(R.id.toolbar_sub_title) public TextView     subTitle;
	
	public BaseActivity toolbarActivity;
	
	private MenuItem           playbackMenuItem;
	/**
	 * Created in each onStart and set to null in onStop, so it is registered with the bus only
	 * between those two calls.
	 */
	private BusEventListener   busEventListener;
	
	public abstract int getMenuRes();
	
	public abstract String getTitle();
	
	public boolean isSingleLine() {
		return false;
	}
	
	public String getSubTitle() {
		return "";
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getActivity() != null) {
			toolbarActivity = (BaseActivity) getActivity();
		}
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(getMenuRes(), menu);
		super.onCreateOptionsMenu(menu, inflater);
		
		playbackMenuItem = menu
				.findItem(R.id.menu_action_playback);
		if (playbackMenuItem != null) {
			playbackMenuItem.setVisible(isPlaying());
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_action_playback:
				getContext().startActivity(
						PlayActivity.getIntent(getContext(), getBookObjectId()));
				return true;
			case android.R.id.home:
				getActivity().onBackPressed();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	public void onServiceConnected() {
		if (playbackMenuItem != null) {
			playbackMenuItem.setVisible(isPlaying());
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		if (title != null) {
			title.setText(getTitle());
			title.setSingleLine(isSingleLine());
			// Capping at one line after setSingleLine keeps the title to one line even when
			// isSingleLine is false, since setSingleLine(false) lifts the line limit.
			title.setMaxLines(1);
		}
		if (subTitle != null) {
			setSubTitle(getSubTitle());
			subTitle.setSingleLine(isSingleLine());
			subTitle.setMaxLines(1);
		}
		
		busEventListener = new BusEventListener();
		getBus().register(busEventListener);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		getBus().unregister(busEventListener);
		busEventListener = null;
	}
	
	/**
	 * Hides the subtitle for a null or empty string and shows it otherwise; subTitle must be bound
	 * before this is called.
	 */
	public void setSubTitle(String subTitleStr) {
		subTitle.setVisibility(TextUtils.isEmpty(subTitleStr) ? View.GONE :
				View.VISIBLE);
		subTitle.setText(subTitleStr);
	}
	
	public class BusEventListener {
		@Subscribe(threadMode = ThreadMode.MAIN)
		public void onNotificationUpdateReceived(
				NotificationUpdateEvent event) {
			if (playbackMenuItem != null) {
				playbackMenuItem.setVisible(isPlaying());
			}
		}
	}
}
