package app.tabs;

import android.support.design.widget.TabLayout;

import collage.garden.photo.editor.R;

public class TabIconHelper {
    public static int[] unselectedIcons = {R.drawable.ic_eraser_2_normal, R.drawable.ic_blur_normal};

    public static int[] selectedIcons = {R.drawable.ic_eraser_2_selected, R.drawable.ic_blur_selected};

    /**
     * Walks tab indices up to unselected.length and skips any index where no tab comes back. Each
     * tab gets the custom layout and its icon: the selected one for tab 0, which a TabLayout
     * starts on, and the unselected one for the others.
     */
    public static void setupTabIcons(int[] unselected,int[] selected, TabLayout tabLayout) {
        for (int i = 0; i < unselected.length; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(R.layout.custom_tab).setIcon(i == 0 ? selected[i] : unselected[i]);
            }
        }
    }
}
