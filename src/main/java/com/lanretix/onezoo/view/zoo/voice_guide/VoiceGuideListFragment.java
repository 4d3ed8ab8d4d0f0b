/*
 * Shows the voice guide entries for one zoo, loaded through the parent activity's presenter, and a
 * switch that stores whether voice guide notifications are wanted. newInstance puts the zoo id in
 * the arguments, and onCreateView reads it back, wires the navigation bar, list, map button and
 * switch, then starts the fetch. While the request runs, the progress bar shows and the list and
 * map button are hidden; the success callback builds the adapter and takes the map URL from the
 * first entry. The switch combines the system notification permission with the stored preference,
 * and shows NotificationDialog when notifications are disabled. Item and map taps replace the root
 * container, with a back stack entry, with a detail or map fragment.
 */
package com.lanretix.onezoo.view.zoo.voice_guide;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Switch;

import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lanretix.onezoo.R;
import com.lanretix.onezoo.model.local_data_source.shared_preferences.UserInfoSharedPreference;
import com.lanretix.onezoo.model.local_data_source.shared_preferences.VoiceGuideSettingSharedPreference;
import com.lanretix.onezoo.model.remote_data_source.featre_remote.BaseApiClient;
import com.lanretix.onezoo.model.remote_data_source.response_body.VoiceGuideModel;
import com.lanretix.onezoo.util.CommonUtil;
import com.lanretix.onezoo.util.GATracker;
import com.lanretix.onezoo.view.common.NavigationBar;
import com.lanretix.onezoo.view.common.dialog.setting_dialog.NotificationDialog;
import com.lanretix.onezoo.view.zoo.ZooActivity;
import com.lanretix.onezoo.view.zoo.ZooCategoryBaseFragment;
import com.lanretix.onezoo.view.zoo.map.MapFragment;

import io.repro.android.Repro;

import java.util.ArrayList;

public class VoiceGuideListFragment extends ZooCategoryBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
		CompoundButton.OnCheckedChangeListener {

	/**
	 * Argument key shared by newInstance, which writes the zoo id, and onCreateView, which reads
	 * it back.
	 */
	private static final String KEY_ARGS_ZOO_ID = "KEY_ARGS_ZOO_ID";

	private ProgressBar progressView;
	private ListView listView;
	private Switch switchVoiceGuideMode;
	private View buttonVoiceGuideMap;
	/**
	 * Stays null until a fetch succeeds; the list is kept invisible until then, so onItemClick is
	 * not reached before it is filled.
	 */
	private ArrayList<VoiceGuideModel> voiceGuideList;
	private VoiceGuideListAdapter adapter;
	private String zooId;
	/**
	 * Taken from the first loaded entry; it stays null when the list is empty or not loaded yet,
	 * and is then passed as-is to analytics and MapFragment.
	 */
	private String mapUrl;


	/**
	 * Factory that stores the zoo id in the arguments bundle, so it is restored when the framework
	 * recreates the fragment.
	 */
	public static VoiceGuideListFragment newInstance(String zooId) {
		Bundle args = new Bundle();
		args.putString(KEY_ARGS_ZOO_ID, zooId);
		VoiceGuideListFragment fragment = new VoiceGuideListFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle args = getArguments();

		// Without arguments zooId stays null and is still passed to connectVoiceGuideList.
		if (args != null) {
			zooId = args.getString(KEY_ARGS_ZOO_ID);
		}

		View view = inflater.inflate(R.layout.fragment_voice_guide_list, container, false);

		NavigationBar navigationBar = view.findViewById(R.id.navigationBar);
		navigationBar.setTitle(R.string.title_voice_guide);
		navigationBar.setBackBtn(this);
		navigationBar.setNineBtn(this);
		navigationBar.setHelpBtn(this);

		progressView = view.findViewById(R.id.progressBar);

		listView = view.findViewById(R.id.voice_guide_list_view);
		// Adds a blank spacer row below the entries; its position equals the list size, which
		// onItemClick filters out.
		listView.addFooterView(footerView());
		listView.setOnItemClickListener(this);

		buttonVoiceGuideMap = view.findViewById(R.id.button_voice_guide_map);
		buttonVoiceGuideMap.setOnClickListener(this);

		switchVoiceGuideMode = view.findViewById(R.id.switch_voice_guide);
		switchVoiceGuideMode.setOnCheckedChangeListener(this);

		// The request runs on every view creation, so returning here through the back stack loads
		// the list again.
		getVoiceGuideList();

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

		GATracker.getInstance().sendScreenView("\u97f3\u58f0\u30ac\u30a4\u30c9");
		String loginStatus = UserInfoSharedPreference.getInstance(getContext()).getLoginStatus();
		GATracker.getInstance().sendEvent("\u3010other\u3011\u97f3\u58f0\u30ac\u30a4\u30c9",
				"\u97f3\u58f0\u30ac\u30a4\u30c9\u8868\u793a\u6642",
				loginStatus
				);
		Repro.track("\u3010\u753b\u9762\u3011\u97f3\u58f0\u30ac\u30a4\u30c9_\u4e00\u89a7");

		// A context is needed for the notification manager and the preference below.
		if (getContext() == null) {
			return;
		}

		Context context = getContext();
		NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);

		// 音声ガイドの通知設定と、通知許可ダイアログの結果などをスイッチの状態に反映する
		if (notificationManagerCompat.areNotificationsEnabled()) {
			// ローカルに保存された音声ガイド通知設定が true の場合、スイッチのステータスをON
			boolean isGrantedNotifyVoiceGuide = VoiceGuideSettingSharedPreference.getInstance(context).isGrantedNotificationVoiceGuide();
			// setChecked fires onCheckedChanged only when the state actually changes, and that
			// handler writes the same value back, so the stored preference stays consistent.
			if (isGrantedNotifyVoiceGuide) {
				switchVoiceGuideMode.setChecked(true);
			} else {
				switchVoiceGuideMode.setChecked(false);
			}
		} else {
			// Disabled system notifications override the stored choice, and the stored value is
			// cleared to match.
			switchVoiceGuideMode.setChecked(false);
			VoiceGuideSettingSharedPreference.getInstance(context).writeIsGrantedNotifyVoiceGuide(false);
		}
	}


	private void getVoiceGuideList() {
		// Progress shows and the list and map button hide until a callback runs.
		progressView.setVisibility(View.VISIBLE);
		enableViews(false);

		// Both callbacks work through this reference and first check getContext, so a response
		// arriving after detachment is dropped.
		VoiceGuideListFragment originalFragment = this;
		getParentActivity().getPresenter().connectVoiceGuideList(zooId,

				// success
				(voiceGuideList) -> {

					if (originalFragment.getContext() == null) {
						return;
					}

					Context context = originalFragment.getContext();
					originalFragment.progressView.setVisibility(View.INVISIBLE);

					FragmentManager fragmentManager = originalFragment.getFragmentManager();
					// Without a fragment manager, or after state is saved, a dialog cannot be
					// shown, so the callback stops here; the list then stays hidden.
					if (fragmentManager == null || fragmentManager.isStateSaved()) {
						return;
					}

					// The entries are copied into a fresh list that the adapter and onItemClick
					// share.
					originalFragment.voiceGuideList = new ArrayList<>();
					originalFragment.voiceGuideList.addAll(voiceGuideList);

					// 地図URLを更新
					if (originalFragment.voiceGuideList.size() > 0) {
						// Only the first entry's map URL is used; an empty result leaves mapUrl
						// unchanged.
						originalFragment.mapUrl = originalFragment.voiceGuideList.get(0).getZooMapUrl();
					}

					originalFragment.adapter = new VoiceGuideListAdapter(context, R.layout.item_voice_guide_list, originalFragment.voiceGuideList);
					originalFragment.listView.setAdapter(originalFragment.adapter);

					// 通知が許可されていなければ、通知許可ダイアログを表示してスイッチをOFFにする
					NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
					// On every successful load with notifications disabled, the permission dialog
					// opens and the switch and preference are forced off.
					if (!notificationManagerCompat.areNotificationsEnabled()) {
						NotificationDialog dialog = new NotificationDialog();
						dialog.show(fragmentManager, "NotificationDialog");
						originalFragment.switchVoiceGuideMode.setChecked(false);
						VoiceGuideSettingSharedPreference.getInstance(context).writeIsGrantedNotifyVoiceGuide(false);
					}

					// Only the success path reaches this call, so after an error the list and map
					// button remain hidden.
					originalFragment.enableViews(true);
				},

				// failure
				(requestErrorType) -> {

					if (originalFragment.getContext() == null) {
						return;
					}
					originalFragment.progressView.setVisibility(View.INVISIBLE);

					FragmentManager fragmentManager = originalFragment.getFragmentManager();
					if (fragmentManager == null || fragmentManager.isStateSaved()) {
						return;
					}

					// A decoding failure shows one error code and every other error type shows the
					// other.
					if (requestErrorType == BaseApiClient.RequestErrorType.DecodingFailed) {
						CommonUtil.showErrorCodeDialog(originalFragment.getFragmentManager(), "280");
					} else {
						CommonUtil.showErrorCodeDialog(originalFragment.getFragmentManager(), "180");
					}
				}
		);
	}


	/**
	 * Shows or hides the list and map button together; INVISIBLE keeps their layout space, and the
	 * switch is not affected.
	 */
	private void enableViews(boolean isEnable) {
		int visibility;
		if (isEnable) {
			visibility = View.VISIBLE;
		} else {
			visibility = View.INVISIBLE;
		}

		listView.setVisibility(visibility);
		buttonVoiceGuideMap.setVisibility(visibility);
	}


	// --------------------
	// Listener
	// --------------------

	@Override
	public void onClick(View v) {
		// Dispatches on the id of the navigation bar buttons and the map button, which all
		// register this fragment as their click listener.
		switch (v.getId()) {

			// 「戻る」ボタン
			case R.id.button_back:
				GATracker.getInstance().sendEvent("\u3010click\u3011\u97f3\u58f0\u30ac\u30a4\u30c9",
						"\u623b\u308b\u30dc\u30bf\u30f3\u3092\u30af\u30ea\u30c3\u30af",
						"\u52d5\u7269\u5712\u30c8\u30c3\u30d7\u3078\u9077\u79fb"
				);
				// Returns to the previous back stack entry.
				getFragmentManager().popBackStack();
				break;

				// 動物園下層メニューボタン
			case R.id.button_nine_block:

				GATracker.getInstance().sendEvent("\u3010click\u3011\u97f3\u58f0\u30ac\u30a4\u30c9",
						"\u52d5\u7269\u5712\u4e0b\u5c64\u30e1\u30cb\u30e5\u30fc\u30dc\u30bf\u30f3\u3092\u30af\u30ea\u30c3\u30af",
						"\u52d5\u7269\u4e0b\u5c64\u30e1\u30cb\u30e5\u30fc\u8868\u793a"
				);

				// The zoo name comes from the presenter, not from this fragment's zooId.
				String zooName = getParentActivity().getPresenter().getZooName();
				getParentActivity().onClickMenuByZooName(zooName);
				break;

				// 「ヘルプ」ボタン
			case R.id.button_help:
				GATracker.getInstance().sendEvent("\u3010click\u3011\u97f3\u58f0\u30ac\u30a4\u30c9",
						"\u30cf\u30c6\u30ca\u30dc\u30bf\u30f3\u3092\u30af\u30ea\u30c3\u30af",
						"\u4f7f\u3044\u65b9\u30ac\u30a4\u30c9\u3078\u9077\u79fb"
				);

				Intent intent = new Intent(getContext(), HelpVoiceGuideActivity.class);
				startActivity(intent);
				break;

				// 「音声スポットをマップで確認」ボタン
			case R.id.button_voice_guide_map:
				GATracker.getInstance().sendEvent("\u3010click\u3011\u97f3\u58f0\u30ac\u30a4\u30c9",
						"\u97f3\u58f0\u30b9\u30dd\u30c3\u30c8\u3092\u30de\u30c3\u30d7\u3067\u78ba\u8a8d\u30dc\u30bf\u30f3\u3092\u30af\u30ea\u30c3\u30af",
						mapUrl
				);

				// The map replaces the root container with a back stack entry, so Back returns
				// here; the four animations are enter, exit, pop enter and pop exit.
				FragmentTransaction transaction = getFragmentManager().beginTransaction();
				transaction.setCustomAnimations(R.anim.activity_slidein_right, R.anim.activity_slideout_left, R.anim.activity_slidein_left, R.anim.activity_slideout_right);
				transaction.addToBackStack(null)
						.replace(R.id.root, MapFragment.newInstance(mapUrl))
						.commit();
				break;
		}
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// The footer row has position equal to the list size, so it is ignored.
		if (position >= voiceGuideList.size()) {
			return;
		}
		VoiceGuideModel voiceGuideModel = voiceGuideList.get(position);

		GATracker.getInstance().sendEvent("\u3010click\u3011\u97f3\u58f0\u30ac\u30a4\u30c9",
				"\u52d5\u7269\u7a2e\u540d\u3092\u30af\u30ea\u30c3\u30af",
				voiceGuideModel.getAnimalType()
		);

		FragmentTransaction transaction = getFragmentManager().beginTransaction()
				.setCustomAnimations(R.anim.activity_slidein_right, R.anim.activity_slideout_left, R.anim.activity_slidein_left, R.anim.activity_slideout_right);

		ZooActivity activity = getParentActivity();

		// The detail screen is keyed by the entry's zoo name and animal type, plus the presenter's
		// menu URL.
		VoiceGuideFragment fragment = VoiceGuideFragment.newInstance(
				voiceGuideModel.getZooName(),
				voiceGuideModel.getAnimalType(),
				activity.getPresenter().getMenuUrl()
				);

		transaction.addToBackStack(null)
				.replace(R.id.root, fragment)
				.commit();
	}


	/**
	 * 音声ガイドの通知設定で、スイッチのステータスが変更された場合の処理
	 *
	 * @param buttonView スイッチ
	 * @param isChecked スイッチの状態
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		// Without a context, neither the preference nor the notification manager can be reached.
		if (getContext() == null) {
			return;
		}

		Context context = getContext();
		VoiceGuideSettingSharedPreference sharedPreference = VoiceGuideSettingSharedPreference.getInstance(context);

		// Turning off needs no permission check; the preference is simply cleared.
		if (!isChecked) {
			// 通知OFFにする場合はそのまま処理
			switchVoiceGuideMode.setChecked(false);
			sharedPreference.writeIsGrantedNotifyVoiceGuide(false);
			return;
		}

		// 通知ONにする場合、通知許可の有無を事前に確認する
		NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
		// Turning on without system permission reverts the switch, which calls this method again
		// with false, and then asks through the dialog.
		if (!notificationManagerCompat.areNotificationsEnabled()) {
			// 未許可の場合、通知OFFにして通知許可ダイアログを表示する
			switchVoiceGuideMode.setChecked(false);
			sharedPreference.writeIsGrantedNotifyVoiceGuide(false);
			FragmentManager fragmentManager = getFragmentManager();
			// Showing a dialog after state is saved is not allowed, so the dialog is skipped and
			// only the switch reset remains.
			if (fragmentManager == null || fragmentManager.isStateSaved()) {
				return;
			}
			NotificationDialog dialog = new NotificationDialog();
			dialog.show(fragmentManager, "NotificationDialog");
		} else {
			// 許可されている場合
			switchVoiceGuideMode.setChecked(true);
			sharedPreference.writeIsGrantedNotifyVoiceGuide(true);
		}
	}


	/**
	 * 音声ガイドリストのフッターとなるスペースを取得する
	 *
	 * @return 音声ガイドリストのフッター
	 */
	private View footerView() {
		View view = new View(getContext());

		Resources resources = getResources();
		// The height comes from a dimension resource; the width wraps its content.
		int height = resources.getDimensionPixelSize(R.dimen.height_voice_guide_list_footer);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, height);
		view.setLayoutParams(params);
		return view;
	}
}
