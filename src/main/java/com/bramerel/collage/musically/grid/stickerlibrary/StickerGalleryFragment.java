/*
 * Shows a sticker picker: a drawer lists the downloaded categories followed by eleven built-in
 * ones, and a grid shows the stickers of the chosen category. Tapping a cell toggles its
 * selectionCount between 0 and 1 and keeps selectedStickers and the header count in step. New
 * picks are refused once baseCount plus the picks reaches MAX_STICKERS. OK copies the picks into
 * an array, clears all selection state, and then passes the array to the listener or removes the
 * fragment. The menu button opens the drawer, or cancels in the same way when the drawer is
 * already open. The view must exist before onActivityCreated builds the grid from stickerGroups.
 */
package com.bramerel.collage.musically.grid.stickerlibrary;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import collage.garden.photo.editor.R;

import library.base.app.common.core.sticker.StickerRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * Sticker picker with a category drawer and a sticker grid. The picked stickers plus baseCount may
 * not exceed MAX_STICKERS.
 */
public class StickerGalleryFragment extends Fragment implements AdapterView.OnItemClickListener {
	/**
	 * Receives the outcome: the picked stickers after OK, or a cancel from the menu button while
	 * the drawer is open.
	 */
	public interface StickerSelectionListener {
		void onStickersSelected(StickerItem[] stickers);
		void onSelectionCancelled();
	}
	
	Context context;
	DrawerLayout drawer;
	TextView headerText;
	GridView gridView;
	ListView navList;
	StickerGalleryFragment self = this;
	View progressView;
	
	ImageView toggleButton;
	
	/**
	 * Only compared here: the delayed runnable removes the fragment while it is above zero, and OK
	 * delivers the picks only while it is zero or below.
	 */
	int pendingCount = 0;
	
	Animation slideInAnimation;
	Animation slideOutAnimation;
	
	/**
	 * Static, so the value is shared by every instance; it indexes stickerGroups directly, while
	 * the drawer list is offset by one for its header.
	 */
	public static int selectedTab;
	
	// A list position: the header takes position 0, so the remembered tab's group sits one lower.
	int navSelection = StickerGalleryFragment.selectedTab + 1;
	StickerGridAdapter gridAdapter;
	/**
	 * Screen x of the toggle's right edge; it is 0 until measured, and onDrawerSlide measures
	 * again while it is still 0 or less.
	 */
	int toggleX = 0;
	
	/**
	 * Repository groups come first, then the default groups, matching the order of navItems, so
	 * drawer position p shows stickerGroups[p - 1].
	 */
	StickerItem[][] stickerGroups;
	
	private LinearLayout gridContent;
	
	NavItem[] navItems;
	
	float drawerOffset = 0;
	View.OnClickListener clickListener = new ToolbarClickListener();
	
	/**
	 * Holds the picked items in tap order; each one has selectionCount 1 while it is listed.
	 */
	List<StickerItem> selectedStickers = new ArrayList<>();
	int baseCount = 0;
	StickerSelectionListener selectionListener;
	private static final int MAX_STICKERS = 12;
	
	public void setBaseCount(int baseCount) {
		this.baseCount = baseCount;
		// The header is rewritten only once onCreateView has set headerText; before that, the new
		// count appears after the next tap.
		if (headerText != null) {
			// baseCount and the list size are summed as ints before the string is appended, so
			// baseCount 3 with 2 picks gives "5" followed by the formatted text.
			headerText.setText(this.baseCount+selectedStickers.size()+String.format(getString(R.string.sticker_items_selected), MAX_STICKERS));
		}
	}

	public void setSelectionListener(StickerSelectionListener selectionListener) {
		this.selectionListener = selectionListener;
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.sticker_fragment_gallery, container,false);
		progressView = view.findViewById(R.id.progress_download);
		if (progressView != null) {
			progressView.setVisibility(View.INVISIBLE);
		}
		headerText = (TextView) view.findViewById(R.id.textView_header);
		// Starts from the zero-selection text, without baseCount, until setBaseCount or a tap
		// rewrites it.
		headerText.setText(String.format(getString(R.string.sticker_items_selected_zero), MAX_STICKERS));
		ImageButton menuButton = (ImageButton) view.findViewById(R.id.imb_fragment_sticker_menu);
		menuButton.setOnClickListener(clickListener);
		
		gridContent = (LinearLayout) view.findViewById(R.id.grid_content_layout);
		
		// ok clicked.
		ImageButton imbOk = (ImageButton) view.findViewById(R.id.sticker_gallery_ok);
		imbOk.setOnClickListener(clickListener);
		
		toggleButton = (ImageView) view.findViewById(R.id.toggle_button);
		slideInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_left_galler_toggle);
		slideOutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_left_gallery_toggle);
		slideInAnimation.setFillAfter(true);
		slideOutAnimation.setFillAfter(true);
		toggleButton.setOnTouchListener(new DrawerTouchListener());
		// Measuring is posted so it runs after the first layout, when getWidth and
		// getLocationOnScreen return real values.
		toggleButton.post(new ComputeToggleRunnable());
		
		loadNavItems();
		NavListAdapter navAdapter = new NavListAdapter(getActivity(), navItems);
		
		drawer = (DrawerLayout) view.findViewById(R.id.layout_gallery_fragment_drawer);
		navList = (ListView) view.findViewById(R.id.sticker_nav_drawer);
		View header = inflater.inflate(R.layout.layout_sticker_header, null,false);
		// The header cannot be selected and takes position 0, so every drawer position is one
		// above its index in navItems and stickerGroups.
		navList.addHeaderView(header, null, false);
		
		navList.setAdapter(navAdapter);
		navList.setItemChecked(selectedTab+1, true);
		navList.setOnItemClickListener(new NavItemClickListener());
		
		drawer.setDrawerListener(new DrawerStateListener());
		
		return view;
	}
	
	/**
	 * Copies the rows of stickerIds, from row 0 on, into stickerGroups[start] up to
	 * stickerGroups[end - 1], wrapping each id in a StickerItem; stickerIds must hold at least end
	 * - start rows. With null ids the slots are left unfilled.
	 */
	private void fillStickerGroups(int start, int end, int[][] stickerIds) {
		if (stickerIds == null) {
			return;
		}
		int counter = 0;
		for (int group=start; group<end; ++group) {
			int numItems = stickerIds[counter].length;
			stickerGroups[group] = new StickerItem[numItems];
			for (int item=0; item<numItems; ++item) {
				stickerGroups[group][item] = new StickerItem(stickerIds[counter][item]);
			}
			counter++;
		}
	}
	
	/**
	 * With 2 repository groups and D default groups, slots 0 and 1 get the repository rows and
	 * slots 2 to D + 1 get the default rows; a null repository result gives just the D default
	 * groups.
	 */
	private void loadStickerGroups() {
		int[][] stickerIds = StickerRepository.getStickerIds();
		int groupCount = DefaultStickers.STICKER_IDS.length + (stickerIds == null ? 0 : stickerIds.length);
		stickerGroups = new StickerItem[groupCount][];
		int repositoryGroupCount = (stickerIds == null ? 0 : stickerIds.length); 
		fillStickerGroups(0, repositoryGroupCount, stickerIds);
		fillStickerGroups(repositoryGroupCount, groupCount, DefaultStickers.STICKER_IDS);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = getActivity();
	}
	
	private void setupGrid() {
		// Reads getView(), so this may run only after onCreateView has returned a view;
		// stickerGroups are loaded once and then reused.
		gridView = (GridView) getView().findViewById(R.id.gridView);
		if (stickerGroups == null) {
			loadStickerGroups();
		}
		gridAdapter = new StickerGridAdapter(context, stickerGroups[selectedTab], gridView);
		gridView.setAdapter(gridAdapter);
		gridView.setOnItemClickListener(this);
	}
	
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setupGrid();
		onGridReady();
		// NOTE: drawer can be null.
		if (drawer != null) {
			// Opens the drawer 600 ms after the grid is set up, so the categories are shown when
			// the picker appears.
			drawer.postDelayed(new OpenDrawerRunnable(), 600);
		}
	}
	
	void onGridReady() {}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		
		if (gridView != null) {
			if (!hidden) {
				// Redraws every cell from the current selectionCount values, which OK and cancel
				// reset to zero while the badges on screen stay as they were.
				gridAdapter.notifyDataSetChanged();
				gridView.invalidateViews();
			}
		}
	}
	
	class OpenDrawerRunnable implements Runnable {
		@Override
		public void run() {
			drawer.openDrawer(navList);
		}		
	}
	
	class DrawerStateListener extends DrawerLayout.SimpleDrawerListener {
		@Override
		@SuppressLint("NewApi")
		public void onDrawerOpened(View drawerView) {}

		@Override
		@SuppressLint("NewApi")
		public void onDrawerSlide(View drawerView, float slideOffset) {
			
			if (toggleX <= 0) {
				computeToggleX();
			}
			
			// slideOffset runs from 0 when closed to 1 when open, so the toggle moves left by that
			// fraction of toggleX: with a 40 px toggle at screen x 0, half open gives x = -20 and
			// fully open gives -40, just past the left edge.
			drawerOffset = -slideOffset * toggleX;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				toggleButton.setX(drawerOffset);
			}
		}

		@Override
		@SuppressLint("NewApi")
		public void onDrawerClosed(View drawerView) {
			super.onDrawerClosed(drawerView);
		}

		@Override
		public void onDrawerStateChanged(int newState) {
			if (newState == DrawerLayout.STATE_SETTLING) {
				drawer.isDrawerOpen(Gravity.LEFT);
			}
		}
		
	}
	
	/**
	 * Adds the width to the left screen coordinate, giving how far the toggle must move left to
	 * clear the screen edge; both values read 0 before layout.
	 */
	void computeToggleX() {
		int location[] = new int[2];
		toggleButton.getLocationOnScreen(location);
		toggleX = toggleButton.getWidth() + location[0];
	}
	
	class ComputeToggleRunnable implements Runnable {
		@Override
		public void run() {
			computeToggleX();
		}
		
	}
	
	/**
	 * Built only once, while navItems is null. Downloaded entries fill the first slots and the
	 * eleven built-in categories follow them, so each built-in's index is its fixed offset plus
	 * the number of downloaded entries.
	 */
	void loadNavItems() {
		
		if (navItems == null) {
			NavItem[] downloadedItems = StickerRepository.getNavItems(context);
			int numDownloadedItems = 0;
			if (downloadedItems != null) {
				numDownloadedItems = downloadedItems.length;
				navItems =  new NavItem[11 + numDownloadedItems];
				for (int i=0; i<downloadedItems.length; ++i) {
					navItems[i] = downloadedItems[i];
				}
			} else {
				navItems =  new NavItem[11];
			}
			
			navItems[0+numDownloadedItems] = new NavItem(context.getString(R.string.sticker_navigation_name_list_accessory), R.drawable.list_accessory, 101);
			navItems[1+numDownloadedItems] = new NavItem(context.getString(R.string.sticker_navigation_name_list_cat_face), R.drawable.list_cat_face_44, 102);
			navItems[2+numDownloadedItems] = new NavItem(context.getString(R.string.sticker_navigation_name_list_dog_face), R.drawable.list_dog_face, 103);
			navItems[3+numDownloadedItems] = new NavItem(context.getString(R.string.sticker_navigation_name_list_emoji), R.drawable.list_emoji, 104);
			navItems[4+numDownloadedItems] = new NavItem(context.getString(R.string.sticker_navigation_name_list_monster), R.drawable.list_monster, 105);
			navItems[5+numDownloadedItems] = new NavItem(context.getString(R.string.sticker_navigation_name_list_glasses), R.drawable.list_glasses, 106);
			navItems[6+numDownloadedItems] = new NavItem(context.getString(R.string.sticker_navigation_name_list_hat), R.drawable.list_hat_18, 107);
			navItems[7+numDownloadedItems] = new NavItem(context.getString(R.string.sticker_navigation_name_list_flower_crown), R.drawable.list_flower_crown_17, 108);
			navItems[8+numDownloadedItems] = new NavItem(context.getString(R.string.sticker_navigation_name_list_rainbow), R.drawable.list_rainbow_05, 109);
			navItems[9+numDownloadedItems] = new NavItem(context.getString(R.string.sticker_navigation_name_list_text), R.drawable.list_text_04, 110);
			navItems[10+numDownloadedItems] = new NavItem(context.getString(R.string.sticker_navigation_name_list_others), R.drawable.list_other_48, 111);
			// Only when there are no downloaded entries are slots 3, 4 and 9, the emoji, monster
			// and text categories, flagged as new.
			if (downloadedItems == null) {
				navItems[9].isNew = true;
				navItems[4].isNew = true;
				navItems[3].isNew = true;
			}
		}
	}
	
	class DrawerTouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			// Any touch on the toggle, including a move or a release, opens the drawer, and
			// returning true consumes the event.
			drawer.openDrawer(navList);
			return true;
		}
	}
	
	class NavItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The drawer closes on every pick; the grid changes only for a new position, which
			// maps to stickerGroups[position - 1] because of the header.
			drawer.closeDrawer(navList);
			if (navSelection != position) { // affect groups only when changing the selection.
				if (stickerGroups == null) {
					loadStickerGroups();
				}
				gridAdapter.setStickers(stickerGroups[position-1]);
				gridView.smoothScrollToPosition(0);
				gridAdapter.notifyDataSetChanged();
			}
			navSelection = position;
		}
	}

	/**
	 * With the drawer open this acts as cancel: every selectionCount is reset and the list is
	 * cleared before the listener is told; with the drawer closed it only opens the drawer.
	 */
	public void handleMenuClick() {
		if (drawer.isDrawerOpen(Gravity.LEFT)) {
			for (StickerItem[] stickers : stickerGroups) {
				for (StickerItem s : stickers) {
					s.selectionCount = 0;
				}
			}
			selectedStickers.clear();
			// Without a listener the fragment removes itself, as OK does.
			if (selectionListener == null) {
				FragmentTransaction fr = getActivity().getSupportFragmentManager().beginTransaction();
				fr.remove(self);
				fr.commitAllowingStateLoss();
			} else {
				selectionListener.onSelectionCancelled();
			}
		} else {
			drawer.openDrawer(navList);
		}
	}
	
	class ToolbarClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			int id = view.getId();
			
			if (id == R.id.imb_fragment_sticker_menu) {
				handleMenuClick();
			}
			
			if (id == R.id.sticker_gallery_ok) {
			
				// Runs 30 s after OK. It removes this fragment only if pendingCount is still above
				// zero. getActivity() is checked because the fragment may be detached by then.
				class DelayedFinishRunnable implements Runnable {
					@Override
					public void run() {
						if (pendingCount > 0) {
							if (progressView != null) {
								progressView.setVisibility(View.INVISIBLE);
							}
							
							if (getActivity() != null) {
								FragmentTransaction fr = getActivity().getSupportFragmentManager().beginTransaction();
								fr.remove(self);
								fr.commitAllowingStateLoss();	
							}
						}
					}
					
				}
				
				// Handler() binds to the current thread's looper, so the runnable runs there 30 s
				// later, whether or not the picks are delivered below.
				new Handler().postDelayed(new DelayedFinishRunnable(), 30000);
				
				// Counts are reset in every group, not just the one on screen, so no badge shows
				// once the grid redraws.
				for (StickerItem[] group : stickerGroups) {
					for (StickerItem item : group) {
						item.selectionCount = 0;
					}
				}
				
				// Fixed size array.
				final int count = selectedStickers.size();
				StickerItem[] stickerArray = new StickerItem[count];
				for (int i=0; i < count; ++i) {
					stickerArray[i] = selectedStickers.get(i);
				}
				// The array keeps the picks after the list is cleared, so the listener gets them
				// in tap order.
				selectedStickers.clear();
				
				if (selectionListener == null) {
					FragmentTransaction fr = getActivity().getSupportFragmentManager().beginTransaction();
					fr.remove(self);
					fr.commitAllowingStateLoss();
				} else {
					for (int i=0; i<stickerArray.length; ++i) {
						boolean remote = stickerArray[i].isRemote;
					}
					
					// With a listener, the picks go out only while pendingCount is zero or below,
					// and the progress view is hidden first.
					if (pendingCount <= 0) {
						if (progressView != null) {
							progressView.setVisibility(View.INVISIBLE);
						}
						if (selectionListener != null) {
							selectionListener.onStickersSelected(stickerArray);
						} else {
							FragmentTransaction fr = getActivity().getSupportFragmentManager().beginTransaction();
							fr.remove(self);
							fr.commitAllowingStateLoss();
						}
					}
				}
			}
		}		
	}

	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	public void onDestroy() {
		super.onDestroy();
	}
	
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
		// New picks are refused once baseCount plus the picks reaches MAX_STICKERS: with baseCount
		// 10 and 2 picks, 12 >= 12 shows the dialog, while tapping an already picked cell still
		// unpicks it because its selectionCount is not 0.
		if (baseCount+selectedStickers.size() >= MAX_STICKERS && gridAdapter.stickers[position].selectionCount == 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage(String.format(getString(R.string.sticker_choose_limit), MAX_STICKERS));
			builder.setPositiveButton("OK", new OkDialogListener());
			AlertDialog dialog = builder.create();
			dialog.show();
			return;
		}
		
		// Toggles between 0 and 1; any nonzero count goes back to 0.
		if (gridAdapter.stickers[position].selectionCount == 0) {
			gridAdapter.stickers[position].selectionCount++;
		} else {
			gridAdapter.stickers[position].selectionCount = 0;
		}
		
		// update visual feedback.
		ImageView imageView = (ImageView) view.findViewById(R.id.image_view_item_selected);
		// The badge of the tapped cell is flipped at once, without waiting for the adapter to
		// redraw the grid.
		if (imageView.getVisibility() == View.INVISIBLE && 
		   gridAdapter.stickers[position].selectionCount == 1) {
			imageView.setVisibility(View.VISIBLE);
		}
		
		if (imageView.getVisibility() == View.VISIBLE &&
				gridAdapter.stickers[position].selectionCount == 0) {
			imageView.setVisibility(View.INVISIBLE);
		}

		// update selection array.
		StickerItem item = gridAdapter.stickers[position];
				
		if (gridAdapter.stickers[position].selectionCount == 1) {
			selectedStickers.add(gridAdapter.stickers[position]);
		} else {
			// Removes by identity, taking out the first entry that is this same object.
			for (int i=0; i<selectedStickers.size(); ++i) {
				if (selectedStickers.get(i) == item) {
					selectedStickers.remove(i);
					break;
				}
			}
		}
		
		headerText.setText(baseCount+selectedStickers.size()+String.format(getString(R.string.sticker_items_selected), MAX_STICKERS));
	}
	
	/**
	 * The dialog only needs to close, which an AlertDialog button does by itself, so the handler
	 * is empty.
	 */
	class OkDialogListener implements AlertDialog.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			
		}
	}
}
