/*
 * Tab state is driven by onClick: it resets all four tabs to plain icons and the unselected text
 * colour, highlights the tapped one, moves the pager and then marks the shown child visible.
 * onPageSelected routes pager changes through the same method, so both paths style the tabs the
 * same way. A marker on the contact tab text shows whether the user store holds contacts of type
 * "0". It is refreshed on resume and when command 1012 arrives. releaseImage drops the tab images
 * and backgrounds.
 */
package com.galnerio.activity.home;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.briribex.common.conn.Response;
import com.briribex.common.widget.ScrollViewPager;
import com.briribex.data.bean.KxFriend;
import com.briribex.data.localdata.KxAppConfig;
import com.briribex.data.localdata.KxAppDBUser;
import com.galnerio.R;
import com.galnerio.activity.BaseFragment;
import com.galnerio.activity.home.im.HomeFragmentAdapter;
import com.galnerio.activity.home.im.IMContactTalkFragment;
import com.galnerio.activity.home.im.IMQuanTalkFragment;
import com.galnerio.activity.home.im.IMRecentTalkFragment;
import com.galnerio.activity.home.im.IMUserTalkFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Container with four tab buttons over a pager holding four child fragments. Responses and
 * receive events are passed on to each child.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener,
        ViewPager.OnPageChangeListener {

    /**
     * Pager whose own scrolling is switched off in onCreate.
     */
    private ScrollViewPager viewPager;
    /**
     * List order is page order, and every entry must be a BaseFragment because each forwarding
     * loop casts to it.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private IMRecentTalkFragment imRecentTalkFragment;
    private IMContactTalkFragment imContactTalkFragment;
    private IMQuanTalkFragment imQuanTalkFragment;

    private View vTabContact;
    private View vTabRecent;
    private View vTabQuan;
    private View vTabUser;
    private ImageView vTabContactImg;
    private ImageView vTabRecentImg;
    private ImageView vTabQuanImg;
    private ImageView vTabUserImg;
    private TextView vTabRecentText;
    private TextView vTabContactText;
    private TextView vTabQuanText;
    private TextView vTabUserText;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public void onCreate(Context ctx, Bundle savedInstanceState) {
        viewPager = (ScrollViewPager) findViewById(R.id.home_fragment_viewpager);
        vTabRecent = findViewById(R.id.home_fragment_tab_recent);
        vTabContact = findViewById(R.id.home_fragment_tab_contact);
        vTabQuan = findViewById(R.id.home_fragment_tab_quan);
        vTabUser = findViewById(R.id.home_fragment_tab_user);

        vTabRecentImg = (ImageView) findViewById(R.id.home_fragment_tab_recent_img);
        vTabContactImg = (ImageView) findViewById(R.id.home_fragment_tab_contact_img);
        vTabQuanImg = (ImageView) findViewById(R.id.home_fragment_tab_quan_img);
        vTabUserImg = (ImageView) findViewById(R.id.home_fragment_tab_user_img);

        // Image views are null-checked, but the four text views are used without checks, so the
        // layout must contain them.
        if (vTabRecentImg != null) {
            // The recent tab starts with its selected icon and the other three start plain,
            // matching page 0 as the first page.
            vTabRecentImg.setBackgroundDrawable(getBitDrawable(R.drawable.icon_im_tab_recent_pre));
        }
        if (vTabContactImg != null) {
            vTabContactImg.setBackgroundDrawable(getBitDrawable(R.drawable.icon_im_tab_contact));
        }
        if (vTabQuanImg != null) {
            vTabQuanImg.setBackgroundDrawable(getBitDrawable(R.drawable.icon_im_tab_quan));
        }
        if (vTabUserImg != null) {
            vTabUserImg.setBackgroundDrawable(getBitDrawable(R.drawable.icon_im_tab_user));
        }

        vTabRecentText = (TextView) findViewById(R.id.home_fragment_tab_recent_text);
        vTabContactText = (TextView) findViewById(R.id.home_fragment_tab_contact_text);
        vTabQuanText = (TextView) findViewById(R.id.home_fragment_tab_quan_text);
        vTabUserText = (TextView) findViewById(R.id.home_fragment_tab_user_text);

        viewPager.setCanScroll(false);

        // All four tabs share onClick, which tells them apart by view id.
        vTabRecent.setOnClickListener(this);
        vTabContact.setOnClickListener(this);
        vTabQuan.setOnClickListener(this);
        vTabUser.setOnClickListener(this);

        imRecentTalkFragment = new IMRecentTalkFragment();
        imContactTalkFragment = new IMContactTalkFragment();
        imQuanTalkFragment = new IMQuanTalkFragment();

        // The list order fixes page indices: 0 recent, 1 contact, 2 quan, 3 user, matching the
        // setCurrentItem calls in onClick.
        fragments.add(imRecentTalkFragment);
        fragments.add(imContactTalkFragment);
        fragments.add(imQuanTalkFragment);
        fragments.add(new IMUserTalkFragment());
        // The adapter gets the same list instance, so the forwarding loops reach the same children
        // the pager shows.
        HomeFragmentAdapter fragmentAdapter = new HomeFragmentAdapter(activity,
                getFragmentManager(), fragments);

        viewPager.setOffscreenPageLimit(0);
        viewPager.setAdapter(fragmentAdapter);
        viewPager.setOnPageChangeListener(this);
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        // INVISIBLE hides the back button but keeps its space, so the centred title does not
        // shift.
        if (btnTitleBack != null) {
            btnTitleBack.setVisibility(View.INVISIBLE);
        }
        if (titleTextView != null) {
            titleTextView.setGravity(Gravity.CENTER);
        }
    }

    @Override
    public void DealData(Response data) {
        // Command 1012 refreshes the contact marker first; every response, 1012 included, is then
        // passed to each child in list order.
        switch (data.getCommandID()) {
            case 1012:
                setRedPoint();
                break;
            default:
                break;
        }

        for (Fragment fragment : fragments) {
            ((BaseFragment) fragment).DealData(data);
        }
    }

    private void setRedPoint() {

        // Contacts of type "0" for the current user decide whether the marker is shown.
        List<KxFriend> contacts = KxAppDBUser.newInstance()
                .getContactByType(KxAppConfig.getUserIdByUser(), "0");

        Drawable rightedDra = getResources().getDrawable(R.drawable.qp_smbg);
        // setCompoundDrawables draws nothing without bounds, so they are set from the drawable's
        // minimum size.
        rightedDra.setBounds(0, 0, rightedDra.getMinimumWidth(),
                rightedDra.getMinimumHeight());
        // A null or empty list clears all four compound drawables. Otherwise the marker goes on
        // the right and replaces any other compound drawables on that text.
        if (contacts == null || contacts.size() <= 0) {
            vTabContactText.setCompoundDrawables(null, null, null, null);
        } else {
            vTabContactText.setCompoundDrawables(null, null, rightedDra, null);
        }
    }

    @Override
    public void cacheTask(Response data) {
        // Cache results reach every child unfiltered, in list order.
        for (Fragment fragment : fragments) {
            ((BaseFragment) fragment).cacheTask(data);
        }
    }

    @Override
    public void onReceive(int resID, int resCode, Object obj) {
        // The base class handles the event first, then each child gets the same arguments.
        super.onReceive(resID, resCode, obj);
        for (Fragment fragment : fragments) {
            ((BaseFragment) fragment).onReceive(resID, resCode, obj);
        }
    }

    @Override
    public String setTitle() {
        return getString(R.string.toolbar_text_home);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_fragment_tab_recent:
                // initTab resets everything first, so after each case exactly one tab is
                // highlighted.
                initTab();
                if (vTabRecentImg != null) {
                    vTabRecentImg.setBackgroundDrawable(getBitDrawable(R.drawable.icon_im_tab_recent_pre));
                }
                vTabRecentText.setTextColor(getResources().getColor(
                        R.color.cD695c9));

                viewPager.setCurrentItem(0);
                break;
            case R.id.home_fragment_tab_contact:
                initTab();
                if (vTabContactImg != null) {
                    vTabContactImg.setBackgroundDrawable(getBitDrawable(R.drawable.icon_im_tab_contact_pre));
                }
                vTabContactText.setTextColor(getResources().getColor(
                        R.color.cD695c9));

                viewPager.setCurrentItem(1);
                break;
            case R.id.home_fragment_tab_quan:
                initTab();
                if (vTabQuanImg != null) {
                    vTabQuanImg.setBackgroundDrawable(getBitDrawable(R.drawable.icon_im_tab_quan_pre));
                }
                vTabQuanText.setTextColor(getResources()
                        .getColor(R.color.cD695c9));

                viewPager.setCurrentItem(2);
                break;
            case R.id.home_fragment_tab_user:
                initTab();
                if (vTabUserImg != null) {
                    vTabUserImg.setBackgroundDrawable(getBitDrawable(R.drawable.icon_im_tab_user_pre));
                }
                vTabUserText.setTextColor(getResources()
                        .getColor(R.color.cD695c9));

                viewPager.setCurrentItem(3);
                break;
        }

        // Reads the pager's index rather than the tapped view, so a click on a view matching no
        // case still marks the current page visible.
        int curFragmentIndex = viewPager.getCurrentItem();
        // The index is checked against the list before the child is told it is visible.
        if (curFragmentIndex >= 0 && curFragmentIndex < fragments.size()) {
            BaseFragment baseFragment = (BaseFragment) fragments
                    .get(curFragmentIndex);
            // Only true is sent; no child is told here that it was hidden.
            baseFragment.setUserVisibleHint(true);
        }
    }

    /**
     * Restores all four tabs to plain icons and the c363636 text colour. Callers then highlight
     * one tab, so this must run before that step.
     */
    private void initTab() {
        if (vTabContactImg != null) {
            vTabContactImg.setBackgroundDrawable(getBitDrawable(R.drawable.icon_im_tab_contact));
        }
        vTabContactText.setTextColor(getResources().getColor(R.color.c363636));

        if (vTabQuanImg != null) {
            vTabQuanImg.setBackgroundDrawable(getBitDrawable(R.drawable.icon_im_tab_quan));
        }
        vTabQuanText.setTextColor(getResources().getColor(R.color.c363636));

        if (vTabRecentImg != null) {
            vTabRecentImg.setBackgroundDrawable(getBitDrawable(R.drawable.icon_im_tab_recent));
        }
        vTabRecentText.setTextColor(getResources().getColor(R.color.c363636));

        if (vTabUserImg != null) {
            vTabUserImg.setBackgroundDrawable(getBitDrawable(R.drawable.icon_im_tab_user));
        }
        vTabUserText.setTextColor(getResources().getColor(R.color.c363636));
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        // Maps the page index back to its tab view in the same 0 to 3 order as the fragments list.
        // Positions outside that range are ignored.
        if (position == 0) {
            onClick(vTabRecent);
        } else if (position == 1) {
            onClick(vTabContact);
        } else if (position == 2) {
            onClick(vTabQuan);
        } else if (position == 3) {
            onClick(vTabUser);
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    /**
     * Clears both the image and the background of each tab image. A later initTab or onClick sets
     * the backgrounds again.
     */
    public void releaseImage() {
        if (vTabContactImg != null) {
            vTabContactImg.setImageDrawable(null);
            vTabContactImg.setBackgroundDrawable(null);
        }
        if (vTabQuanImg != null) {
            vTabQuanImg.setImageDrawable(null);
            vTabQuanImg.setBackgroundDrawable(null);
        }
        if (vTabRecentImg != null) {
            vTabRecentImg.setImageDrawable(null);
            vTabRecentImg.setBackgroundDrawable(null);
        }
        if (vTabUserImg != null) {
            vTabUserImg.setImageDrawable(null);
            vTabUserImg.setBackgroundDrawable(null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshed on every resume; this relies on vTabContactText having been found in onCreate.
        setRedPoint();
    }

}
