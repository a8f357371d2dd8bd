/*
 * Runs the main screen: a four-page ViewPager (bookmarks, recent destinations, recent searches,
 * settings) under a tab bar, a search box whose results cover the pager in a separate frame, a
 * per-tab edit mode with select-all and delete, and a floating button menu for linking and
 * mirroring. Clicks, editor actions and page changes are routed through onClickIB and the listener
 * fields, often into MainPresenter, which reports back through the MainView.MainListener
 * callbacks. The shared field currentTab decides which fragment's adapter each edit, select-all
 * and delete action works on. After a link request, a Handler polls connection state every 500 ms
 * until hosts are connected.
 */
package kr.co.valsator.navi.mediasharing.ui.view;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

import kr.co.valsator.navi.mediasharing.R;
import kr.co.valsator.navi.mediasharing.adapter.TabPagerAdapter;
import kr.co.valsator.navi.mediasharing.data.BookingManager;
import kr.co.valsator.navi.mediasharing.data.NetLinkManager;
import kr.co.valsator.navi.mediasharing.listener.ItemListeners;
import kr.co.valsator.navi.mediasharing.ui.presenter.MainPresenter;
import kr.co.valsator.navi.mediasharing.ui.fragment.BookmarkFragment;
import kr.co.valsator.navi.mediasharing.ui.fragment.DestinationFragment;
import kr.co.valsator.navi.mediasharing.ui.fragment.RecentSearchFragment;
import kr.co.valsator.navi.mediasharing.ui.fragment.SearchFragment;
import kr.co.valsator.navi.mediasharing.ui.fragment.SettingsFragment;
import kr.co.valsator.navi.mediasharing.util.DeviceUtil;
import kr.co.valsator.navi.mediasharing.util.RealmManager;

/**
 * 메인 Activity
 * 
 * - 클래스명 : MainActivity
 *
 */
public class MainActivity extends android.support.v7.app.AppCompatActivity
		implements MainView.MainListener {

	/**
	 * Keys for iconResources; the link and mirroring handlers pick a drawable by state through
	 * this map.
	 */
	enum IconState {LINK_ON, LINK_OFF, MIRRO_ON, MIRRO_OFF}

	private EditText		searchEditText;
	
	/**
	 * Its text switches between "편집" and "완료", and it is hidden whenever the current list is empty
	 * or the settings tab is shown.
	 */
	private TextView		editButton;
	private Button			deleteButton;
	private InputMethodManager inputMethodManager;

	private Handler handler;

	/**
	 * The select-all row; onClickIB treats allCheckLayout.isShown() as the current edit-mode flag.
	 */
	private CheckBox		allCheckBox;
	private LinearLayout	allCheckLayout;

	private FloatingActionButton addFab;
	private FloatingActionButton linkFab;
	private FloatingActionButton mirrorFab;
	private ViewPager				viewPager;
	private TabLayout				tabLayout;
	private BookmarkFragment bookmarkFragment;
	private DestinationFragment				placeFragment;
	private RecentSearchFragment recentSearchFragment;
	/**
	 * Replaced by a new instance on every search; it stays null until the first search, which is
	 * why onBackPressed checks it.
	 */
	SearchFragment					searchFragment;
	private SettingsFragment settingsFragment;
	private MainPresenter					presenter;
	/**
	 * Unusable until init() runs in onCreate, which happens before getBookingList is read at the
	 * end of onCreate.
	 */
	private RealmManager itemStore = new RealmManager();
	private FrameLayout					searchListFrame;

	/**
	 * Filled in onCreate; calling get() before then returns null, and unboxing that null into
	 * setImageResource throws NullPointerException.
	 */
	private HashMap<IconState, Integer> iconResources =
			new HashMap<IconState, Integer>();
	/**
	 * Page index 0–3, in the order the fragments are added in setupPager; only onPageSelected
	 * changes it.
	 */
	private int currentTab = 0;
	private boolean isFabExpanded = false;

	private boolean isLinked = false;
	/**
	 * Indexed by tab position, so both arrays must keep exactly one entry per page, in the pager's
	 * order.
	 */
	private int[] unselectedIcons =
			{R.drawable.bookmark_uns, R.drawable.place_uns, R.drawable.search_uns, R.drawable.setup_uns};
	private int[] selectedIcons =
			{R.drawable.bookmark_sel, R.drawable.place_sel, R.drawable.search_sel, R.drawable.setup_sel};

	/**
	 * On the IME Done action, a non-empty query opens the search results; an empty query is
	 * ignored.
	 */
	private TextView.OnEditorActionListener editorActionListener =
			new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
					if (actionId == EditorInfo.IME_ACTION_DONE) {
						final String query = searchEditText.getText().toString();
						if (!query.equals("")) {
							showSearchResults(query, true);
						}
					}
					// Returning false leaves the event unconsumed, so the framework still runs its
					// default handling for the action.
					return false;
				}
			};

	private ViewPager.OnPageChangeListener pageChangeListener =
			new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrolled(int position, float positionOffset,
							  int positionOffsetPixels) {
				}

				@Override
				public void onPageSelected(int position) {
					// Every page switch first clears the edit UI (delete button, select-all row,
					// select-all check) and only then sets up the new page.
					currentTab = position;
					updateTabIcons(currentTab);
					deleteButton.setVisibility(View.GONE);
					allCheckLayout.setVisibility(View.GONE);
					allCheckBox.setChecked(false);

					// Each list tab leaves edit mode, reloads its data and shows the edit button
					// only when it has items; for example, switching to tab 2 with no recent
					// searches hides the edit button.
					switch (position) {
						case 0:
							bookmarkFragment.collapseAll();
							bookmarkFragment.setEditMode(false);
							bookmarkFragment.adapter.setEditMode(false);
							bookmarkFragment.refreshList();
							if(bookmarkFragment.adapter.getItemCount()>0) {
								editButton.setText("편집");
								editButton.setVisibility(View.VISIBLE);
							}
							else {
								editButton.setVisibility(View.INVISIBLE);
								allCheckLayout.setVisibility(View.GONE);
								deleteButton.setVisibility(View.GONE);
							}
							break;
						case 1:
							placeFragment.setEditMode(false);
							placeFragment.adapter.setEditMode(false);
							placeFragment.reload();
							if(placeFragment.adapter.getItemCount()>0) {
								editButton.setText("편집");
								editButton.setVisibility(View.VISIBLE);
							}
							else {
								editButton.setVisibility(View.INVISIBLE);
								allCheckLayout.setVisibility(View.GONE);
								deleteButton.setVisibility(View.GONE);
							}
							break;
						case 2:
							recentSearchFragment.setEditMode(false);
							recentSearchFragment.adapter.setEditMode(false);
							recentSearchFragment.reload();
							if(recentSearchFragment.adapter.getItemCount()>0) {
								editButton.setText("편집");
								editButton.setVisibility(View.VISIBLE);
							} else {
								editButton.setVisibility(View.INVISIBLE);
								allCheckLayout.setVisibility(View.GONE);
								deleteButton.setVisibility(View.GONE);
							}
							break;
						// The settings page has no list, so all edit controls stay hidden.
						case 3:
							editButton.setVisibility(View.INVISIBLE);
							allCheckLayout.setVisibility(View.GONE);
							deleteButton.setVisibility(View.GONE);
							break;
						default:
							break;
					}
				}

				@Override
				public void onPageScrollStateChanged(int state) {
					Log.d("MainActivity", "state : " + state);
				}
			};

	/**
	 * Counts polling passes. The host check is skipped until the count exceeds 2, so at 500 ms
	 * spacing the first real check comes on the fourth pass, about 1.5 s after the poll starts.
	 */
	public int pollCount = 0;
	Handler.Callback messageCallback = new Handler.Callback() {
		@Override
		public boolean handleMessage(Message message) {
			// Message 0 is the only one handled. Each pass re-posts itself until isLinked becomes
			// true, and that is what ends the loop.
			switch(message.what) {
				case 0:
					boolean wifiAP = DeviceUtil.isNetworkConnected(getApplicationContext());
					boolean target = DeviceUtil.isTargetNetwork(getApplicationContext());

					// The host check needs either network check to pass and at least three earlier
					// passes; otherwise the else branch keeps polling.
					if((wifiAP || target) && pollCount > 2) {
						// Once hosts are connected, the link is recorded in NetLinkManager and in
						// isLinked, the loading dialog is dismissed, the icon switches to LINK_ON
						// and the start dialog is shown.
						if (NetLinkManager.getInstance().hasConnectedHosts()) {
							pollCount = 0;
							presenter.dismissDialog();
							NetLinkManager.hotspotEnabled = true;
							isLinked =  true;
							linkFab.setImageResource( iconResources.get(IconState.LINK_ON) );
							BookingManager.getInstance(MainActivity.this).showStartDialog(MainActivity.this);
						}
						// If the network was up but no host had connected yet, the poll continues.
						if( !isLinked )
							handler.sendEmptyMessageDelayed(0, 500L);
					} else {
						//wifiAP가 아직 생성전이라면 계속 polling해주자.
						handler.sendEmptyMessageDelayed(0, 500L);
					}
					// The count is incremented on every pass, including the one that links, so a
					// success leaves it at 1 and a later poll started by onLinkChanged counts on
					// from that value.
					pollCount++;
					break;
			}
			// Returning false means the Handler's own handleMessage is also called after this
			// callback.
			return false;
		}
	};

	private ItemListeners.OnItemClickListener checkListener =
			new ItemListeners.OnItemClickListener() {
				@Override
				public void onItemClick(View view, int position) {
					boolean[] states;
					switch (view.getId()) {
						case R.id.cb_dest_delete:
							states = placeFragment.adapter.getCheckedStates();
							break;
						case R.id.cb_recent_search_delete:
							states = recentSearchFragment.adapter.getCheckedStates();
							break;
						case R.id.cb_bookmark_delete:
							// Bookmarks provide their states from the fragment rather than from
							// its adapter, unlike the other two lists.
							states = bookmarkFragment.getCheckedStates();
							break;
						default:
							return;
					}
					updateDeleteButtons(view, states);
				}
			};

	/**
	 * ViewPager 와 Adapter생성
	 */
	private void setupPager(ViewPager viewPager) {
		// The index passed to each newInstance matches the order in which the fragment is added
		// below, and that order is what currentTab and the icon arrays rely on.
		bookmarkFragment = BookmarkFragment.newInstance(0);
		placeFragment = DestinationFragment.newInstance(1);
		recentSearchFragment = RecentSearchFragment.newInstance(2);
		settingsFragment = SettingsFragment.newInstance(3);

		bookmarkFragment.setItemListener(checkListener);
		placeFragment.setItemListener(checkListener);
		recentSearchFragment.setItemListener(checkListener);
		settingsFragment.setItemListener(checkListener);

		TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
		adapter.addFragment(bookmarkFragment, "즐겨찾기");
		adapter.addFragment(placeFragment, "최근 목적지");
		adapter.addFragment(recentSearchFragment, "최근 검색어");
		adapter.addFragment(settingsFragment, "설정");

		viewPager.setAdapter(adapter);
	}

	/**
	 * Rotates the main button by -45° and stacks the two sub buttons above it. With a main size of
	 * 56 px, a sub size of 40 px and a margin of 16 px, link moves up 72 px and mirror moves up
	 * 56+40+32 = 128 px, so mirror clears link plus one margin.
	 */
	private void expandFab() {
		isFabExpanded = true;
		addFab.animate().rotation(-45.0f).start();

		linkFab.animate().translationY( -getDimenPx(R.dimen.fab_main_icon) - getDimenPx(R.dimen.fab_margin) );

		final float mirrorTransY = -getDimenPx(R.dimen.fab_main_icon) - getDimenPx(R.dimen.fab_sub_icon) - getDimenPx(R.dimen.fab_margin)*2.0f;
		mirrorFab.animate().translationY( mirrorTransY );
	}

	/**
	 * Undoes expandFab by animating the rotation and both offsets back to zero.
	 */
	private void collapseFab() {
		isFabExpanded = false;
		addFab.animate().rotation(0.0f).start();

		linkFab.animate().translationY( 0.0f );
		mirrorFab.animate().translationY( 0.0f );
	}

	/**
	 * Helper for Activity's getResource.getDimen()
	 */
	public float getDimenPx(int dimenId) {
		// Resources.getDimension returns the size already scaled to pixels as a float, which is
		// why the FAB offsets can be negated and added directly.
		return getResources().getDimension(dimenId);
	}

	/**
	 * The view must be a CheckBox, because it is cast below. For example, [true,false] gives
	 * isAllChecked false and isOneChecked true, while [] gives false and true, so an empty list
	 * never hides the delete button.
	 */
	public void updateDeleteButtons(View view, boolean[] states) {
		// 빈 배열이면 전체선택이 아니다.
		boolean isAllChecked = states.length > 0;
		for (boolean isChecked : states) {
			if (!isChecked) {
				isAllChecked = false;
				break;
			}
		}
		// 빈 배열이면 삭제 버튼을 숨기지 않는다.
		boolean isOneChecked = states.length == 0;
		for (boolean isChecked : states) {
			if (isChecked) {
				isOneChecked = true;
				break;
			}
		}

		// The select-all box mirrors whether every row is checked, so unchecking any row unchecks
		// it.
		if (isAllChecked) {
			allCheckBox.setChecked(true);
		} else {
			allCheckBox.setChecked(false);
		}

		// Checking a row shows the delete button. It is hidden only when no row at all is checked,
		// not merely when the clicked row is unchecked.
		if (((CheckBox) view).isChecked() && !deleteButton.isShown()) {
			deleteButton.setVisibility(View.VISIBLE);
		} else if(!isOneChecked && deleteButton.isShown()) {
			deleteButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Each search discards the previous result view and attaches a fresh SearchFragment to the
	 * overlay frame, then cancels edit mode on the current tab before handing the fragment its
	 * query.
	 */
	public void showSearchResults(String query, boolean focusing) {
		searchListFrame.removeAllViews();
		searchListFrame.setVisibility(View.VISIBLE);

		searchFragment = new SearchFragment();
		DeviceUtil.addFragment(this, searchListFrame, searchFragment, 12345);

		//편집 상태 초기화.
		editButton.setText("편집");
		editButton.setVisibility(View.INVISIBLE);
		allCheckLayout.setVisibility(View.GONE);
		deleteButton.setVisibility(View.GONE);

		resetCurrentSelection();

		searchFragment.setQuery(query);
	}

	@Override
	public void onLinkChanged(boolean linking) {
		// 연결 상태 확인 polling을 다시 시작한다.
		if( linking ) {
			isLinked = false;
			// Loading restarts the connection poll at once, in place of any poll still pending.
			// Clearing isLinked first keeps the loop from stopping at its first pass.
			handler.removeMessages(0);
			handler.sendEmptyMessageDelayed( 0, 0L );
		} else {
			// When the link stops, only the icon changes; isLinked and the handler are left as
			// they are.
			linkFab.setImageResource( iconResources.get(IconState.LINK_OFF) );
		}
	}

	@Override
	public void onMirroringChanged(boolean mirroring) {
		if( mirroring ) {
			mirrorFab.setImageResource(iconResources.get(IconState.MIRRO_ON));
		} else {
			mirrorFab.setImageResource(iconResources.get(IconState.MIRRO_OFF));
		}
	}

	/**
	 * 탭 선택시 BootomBar의 아이콘 변경
	 * 
	 * - 메소드명 : updateTabIcons
	 * @param position 선택된 탭의 인덱스
	 */
	public void updateTabIcons(int position) {
		// Resets all four icons to unselected and then marks the chosen one; position must be 0–3
		// or the lookup fails.
		tabLayout.getTabAt(0).setIcon(unselectedIcons[0]);
		tabLayout.getTabAt(1).setIcon(unselectedIcons[1]);
		tabLayout.getTabAt(2).setIcon(unselectedIcons[2]);
		tabLayout.getTabAt(3).setIcon(unselectedIcons[3]);
		tabLayout.getTabAt(position).setIcon(selectedIcons[position]);
	}

	/**
	 * Derives the edit button from the current tab's item count without reloading the list. When
	 * the list is empty, it also switches the adapter out of edit mode so no checkboxes remain on
	 * an empty list.
	 */
	public void refreshEditState() {
		int count;

		switch (currentTab) {
			case 0:
				count = bookmarkFragment.adapter.getItemCount();
				if (count > 0) {
					editButton.setText("편집");
					editButton.setVisibility(View.VISIBLE);
				} else {
					editButton.setVisibility(View.INVISIBLE);
					allCheckLayout.setVisibility(View.GONE);
					deleteButton.setVisibility(View.GONE);
					bookmarkFragment.adapter.setEditMode(false);
				}

				break;
			case 1:
				count = placeFragment.adapter.getItemCount();
				if (count > 0) {
					editButton.setText("편집");
					editButton.setVisibility(View.VISIBLE);
				} else {
					editButton.setVisibility(View.INVISIBLE);
					allCheckLayout.setVisibility(View.GONE);
					deleteButton.setVisibility(View.GONE);
					placeFragment.adapter.setEditMode(false);
				}

				break;
			case 2:
				count = recentSearchFragment.adapter.getItemCount();
				if (count > 0) {
					editButton.setText("편집");
					editButton.setVisibility(View.VISIBLE);
				} else {
					editButton.setVisibility(View.INVISIBLE);
					allCheckLayout.setVisibility(View.GONE);
					deleteButton.setVisibility(View.GONE);
					recentSearchFragment.adapter.setEditMode(false);
				}

				break;
			case 3:
				editButton.setVisibility(View.INVISIBLE);
				allCheckLayout.setVisibility(View.GONE);
				deleteButton.setVisibility(View.GONE);

				break;
			default:
				break;
		}
	}

	/**
	 * Turns off adapter edit mode for the current tab only; the settings tab has nothing to reset.
	 */
	public void resetCurrentSelection() {
		switch (currentTab) {
			case 0:
				bookmarkFragment.adapter.setEditMode(false);
				break;
			case 1:
				placeFragment.adapter.setEditMode(false);
				break;
			case 2:
				recentSearchFragment.adapter.setEditMode(false);
				break;
			default:
				break;
		}
	}

	@Override
	public void toggleFabMenu() {
		if( !isFabExpanded ) {
			expandFab();
		} else {
			collapseFab();
		}
	}

	@Override
	public void onBookmarksDeleted() {
		allCheckBox.setChecked(false);
		deleteButton.setVisibility(View.GONE);
		bookmarkFragment.setEditMode(false);
		bookmarkFragment.refreshList();
	}

	@Override
	public void onDestinationsDeleted() {
		allCheckBox.setChecked(false);
		deleteButton.setVisibility(View.GONE);
		placeFragment.setEditMode(false);
		placeFragment.reload();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if( requestCode == 100 ) {
			if( resultCode == RESULT_OK ) {
				NetLinkManager.captureMode = 0;
				NetLinkManager.getInstance().createMediaProjection(resultCode, data);
			} else {
				NetLinkManager.captureMode = 1;
				Toast.makeText(getApplicationContext(), "취소하시면 미러링을 실행할 수 없습니다.", Toast.LENGTH_SHORT).show();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// While the search overlay is visible, Back closes it instead of leaving the activity: the
		// fragment is removed, the frame is hidden and emptied, and the current tab's list is
		// reloaded.
		if (searchListFrame.isShown()) {
			if (searchFragment != null) {
				DeviceUtil.removeFragment(this, searchFragment);
			}
			searchListFrame.setVisibility(View.GONE);
			searchListFrame.removeAllViews();
			searchListFrame.destroyDrawingCache();
			// 저장된 모든 리스트 상태변경을 초기화시켜주고, 변경을 적용시킨다.
			switch (currentTab) {
				case 0:
					bookmarkFragment.adapter.setEditMode(false);
					bookmarkFragment.refreshList();
					break;
				case 1:
					placeFragment.reload();
					break;
				case 2:
					recentSearchFragment.reload();
					break;
				default:
					break;
			}
			refreshEditState(); //이렇게만 하면 설정화면으로 넘어가있어도 리셋된다.
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Dispatches clicks by view id. The edit, select-all and delete branches all act on the
	 * fragment selected by currentTab.
	 */
	public void onClickIB(View view) {
		switch (view.getId()) {
			case R.id.fab1:
				//Link to other Mobile Devices.
				presenter.toggleLink(this);
				break;
			case R.id.fab2:
				presenter.toggleMirroring(this);
				break;
			case R.id.fab:
				presenter.toggleFabMenu();
				break;
			// The select-all row's visibility decides the direction. Leaving edit mode clears
			// every check and hides the delete button, while entering it shows the row with
			// nothing checked yet.
			case R.id.ib_main_edit:

				switch(currentTab) {
					case 0:
						if( allCheckLayout.isShown() ) {
							((TextView)view).setText("편집");
							allCheckLayout.setVisibility(View.GONE);
							deleteButton.setVisibility(View.GONE);

							bookmarkFragment.adapter.setEditMode(false);
							bookmarkFragment.adapter.setAllChecked(false);
							allCheckBox.setChecked(false);
						} else {
							((TextView)view).setText("완료");
							allCheckLayout.setVisibility(View.VISIBLE);

							bookmarkFragment.adapter.setEditMode(true);
							bookmarkFragment.adapter.setAllChecked(false);
						}
						break;
					case 1:
						if( allCheckLayout.isShown() ) {
							((TextView)view).setText("편집");
							allCheckLayout.setVisibility(View.GONE);
							deleteButton.setVisibility(View.GONE);

							placeFragment.adapter.setEditMode(false);
							placeFragment.adapter.setAllChecked(false);
							allCheckBox.setChecked(false);
						} else {
							((TextView)view).setText("완료");
							allCheckLayout.setVisibility(View.VISIBLE);

							placeFragment.adapter.setEditMode(true);
							placeFragment.adapter.setAllChecked(false);
						}
						break;
					case 2:
						if( allCheckLayout.isShown() ) {
							((TextView)view).setText("편집");
							allCheckLayout.setVisibility(View.GONE);
							deleteButton.setVisibility(View.GONE);

							recentSearchFragment.adapter.setEditMode(false);
							recentSearchFragment.adapter.setAllChecked(false);
							allCheckBox.setChecked(false);
						} else {
							((TextView)view).setText("완료");
							allCheckLayout.setVisibility(View.VISIBLE);

							recentSearchFragment.adapter.setEditMode(true);
							recentSearchFragment.adapter.setAllChecked(false);
						}
						break;
					// The settings tab has no edit mode, so the click does nothing.
					case 3: //설정
						break;
				}
				break;
			case R.id.cb_main_list_all_check:
				// Passes the select-all state to the current fragment's setEditMode, then updates
				// the delete button. The settings tab returns early and never reaches
				// setBtnCheckedDelete.
				switch(currentTab) {
					case 0:
						if( ((CheckBox)view).isChecked() ) {
							bookmarkFragment.setEditMode(true);
						} else {
							bookmarkFragment.setEditMode(false);
						}
						break;
					case 1:
						if( ((CheckBox)view).isChecked() ) {
							placeFragment.setEditMode(true);
						} else {
							placeFragment.setEditMode(false);
						}
						break;
					case 2:
						if( ((CheckBox)view).isChecked() ) {
							recentSearchFragment.setEditMode(true);
						} else {
							recentSearchFragment.setEditMode(false);
						}
						break;
					default:
						return;
				}
				setBtnCheckedDelete(view);
				break;

			case R.id.btn_main_list_delete:
				// The presenter removes the checked items from itemStore. If the list is empty
				// afterwards, the edit UI is torn down here, because refreshEditState is not
				// called.
				switch(currentTab) {
					case 0: //북마크
						presenter.deleteCheckedBookmarks(bookmarkFragment, itemStore);
						if( bookmarkFragment.adapter.getItemCount() == 0 ) {
							editButton.setText("편집");
							editButton.setVisibility(View.INVISIBLE);
							allCheckLayout.setVisibility(View.GONE);
							deleteButton.setVisibility(View.GONE);
							bookmarkFragment.adapter.setEditMode(false);
						}
						break;
					case 1: //최근목적지
						presenter.deleteCheckedDestinations(placeFragment, itemStore);
						if( placeFragment.adapter.getItemCount() == 0 ) {
							editButton.setText("편집");
							editButton.setVisibility(View.INVISIBLE);
							allCheckLayout.setVisibility(View.GONE);
							deleteButton.setVisibility(View.GONE);
							placeFragment.adapter.setEditMode(false);
						}
						break;
					case 2: //최근검색어
						presenter.deleteCheckedRecentSearches(recentSearchFragment, itemStore);
						if( recentSearchFragment.adapter.getItemCount() == 0 ) {
							editButton.setText("편집");
							editButton.setVisibility(View.INVISIBLE);
							allCheckLayout.setVisibility(View.GONE);
							deleteButton.setVisibility(View.GONE);
							recentSearchFragment.adapter.setEditMode(false);
						}
						break;
					default:
						return;
				}
				break;

			case R.id.ib_main_find://검색
				// Clearing the text brings the hint back, as the existing comment notes.
				searchEditText.setText(""); //지울경우 hint가 나타난다.
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		handler = new Handler( messageCallback );

		presenter = new MainPresenter(this, this);
		presenter.start();

		iconResources.put(IconState.LINK_ON, R.drawable.fab_link_on);
		iconResources.put(IconState.LINK_OFF, R.drawable.fab_link_off);
		iconResources.put(IconState.MIRRO_ON, R.drawable.fab_mir_on);
		iconResources.put(IconState.MIRRO_OFF, R.drawable.fab_mir_off);

		searchEditText = (EditText) findViewById(R.id.ed_main_find);
		editButton = (TextView) findViewById(R.id.ib_main_edit);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		// The pager must have its adapter before setupWithViewPager, because TabLayout builds its
		// tabs from that adapter, and getTabAt(0..3) below needs all four.
		setupPager(viewPager);

		tabLayout = (TabLayout) findViewById(R.id.tabLayout);
		tabLayout.setupWithViewPager(viewPager);

		itemStore.init(getApplicationContext());

		allCheckLayout = (LinearLayout) findViewById(R.id.linear_main_list_all_check);// 전체선택 레이아웃
		deleteButton = (Button) findViewById(R.id.btn_main_list_delete);
		allCheckBox = (CheckBox) findViewById(R.id.cb_main_list_all_check);// 전체선택 체크박스

		//CustomTab
		TextView tabOne = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
		tabOne.setText("즐겨찾기");

		// The first tab starts selected, matching the initial currentTab of 0.
		tabLayout.getTabAt(0).setIcon(selectedIcons[0]);
		tabLayout.getTabAt(1).setIcon(unselectedIcons[1]);
		tabLayout.getTabAt(2).setIcon(unselectedIcons[2]);
		tabLayout.getTabAt(3).setIcon(unselectedIcons[3]);

		//검색 결과 프레임
		searchListFrame = (FrameLayout) findViewById(R.id.frame_main_search_list);

		// Both listeners are attached only after deleteButton, allCheckLayout and allCheckBox have
		// been found, since the page listener uses them.
		searchEditText.setOnEditorActionListener(editorActionListener);
		viewPager.addOnPageChangeListener(pageChangeListener);

		addFab = (FloatingActionButton) findViewById(R.id.fab);
		linkFab = (FloatingActionButton) findViewById(R.id.fab1);
		mirrorFab = (FloatingActionButton) findViewById(R.id.fab2);

		//addFab 배경처리.
		Drawable addDrawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.fab_plus);
		// The plus drawable gets explicit pixel bounds from fab_main_icon and is used as both the
		// image and the background, stretched with FIT_XY.
		addDrawable.setBounds( 0, 0, getResources().getDimensionPixelSize(R.dimen.fab_main_icon), getResources().getDimensionPixelSize(R.dimen.fab_main_icon));
		addFab.setImageDrawable( addDrawable );
		addFab.setBackgroundDrawable(addDrawable);
		addFab.setScaleType(ImageView.ScaleType.FIT_XY);

		// Initial button icons come from NetLinkManager's static flags, so a recreated activity
		// shows the current link and mirroring state.
		if (NetLinkManager.hotspotEnabled) // WiFiAP 사용가능 여부
		{
			linkFab.setImageResource( iconResources.get(IconState.LINK_ON) );
		} else {
			linkFab.setImageResource( iconResources.get(IconState.LINK_OFF) );
		}
		if (NetLinkManager.mirroring)
		{
			mirrorFab.setImageResource(R.drawable.fab_mir_on);
		} else {
			mirrorFab.setImageResource(R.drawable.fab_mir_off);
		}

		// The start dialog is requested on every onCreate, separately from the one shown after a
		// successful link poll.
		BookingManager.getInstance(this).showStartDialog(this);

		// The edit button's starting visibility depends on whether itemStore.getBookingList() has
		// any entries.
		if(itemStore.getBookingList().size() > 0) {
			editButton.setVisibility(View.VISIBLE);
		} else {
			editButton.setVisibility(View.INVISIBLE);
			allCheckLayout.setVisibility(View.GONE);
			deleteButton.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeMessages(0);
		presenter.destroy();
	}

	@Override
	protected void onPause() {
		// Pause and resume are forwarded to the presenter as stop and resume.
		super.onPause();
		presenter.stop();
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		presenter.resume();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	public void onRecentSearchesDeleted(){
		allCheckBox.setChecked(false);
		deleteButton.setVisibility(View.GONE);
		recentSearchFragment.setEditMode(false);
		recentSearchFragment.reload();
	}

	/**
	 * Used by select-all: a checked box shows the delete button and an unchecked box hides it,
	 * regardless of the individual row states that updateDeleteButtons looks at.
	 */
	public void setBtnCheckedDelete(View v){
		CheckBox cb = ((CheckBox)v);

		if( cb.isChecked() && !deleteButton.isShown() ) {
			deleteButton.setVisibility(View.VISIBLE);
		} else if( !cb.isChecked() && deleteButton.isShown() ) {
			deleteButton.setVisibility(View.GONE);
		}
	}
}
