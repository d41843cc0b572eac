package com.calvenex.subcat.ui.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calvenex.subcat.R;
import com.calvenex.subcat.data.local.PreferenceManager;
import com.calvenex.subcat.data.model.UserInfo;
import com.calvenex.subcat.data.repository.UserRepository;

import utils.FileUtils;

import kotlin.collections.l_2;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class UserFragment extends Fragment {
    public View tileLoginRegister;
    public LinearLayout pointsContainer;
    public TextView tvPointsValue;
    public LinearLayout vipInfoContainer;
    public TextView tvVipType;
    public TextView tvVipExpiry;
    public View tileLogout;
    public final Lazy preferenceManagerLazy;
    public final Lazy userRepositoryLazy;

    public UserFragment() {
        PreferenceManagerFactory preferenceManagerFactory = PreferenceManagerFactory.INSTANCE;
        this.preferenceManagerLazy = LazyKt.lazy(preferenceManagerFactory);
        UserRepositoryFactory userRepositoryFactory = UserRepositoryFactory.INSTANCE;
        this.userRepositoryLazy = LazyKt.lazy(userRepositoryFactory);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        l_2.i("view", view);
        View loginRegisterTileView = view.findViewById(R.id.tileLoginRegister);
        l_2.h("findViewById(...)", loginRegisterTileView);
        this.tileLoginRegister = loginRegisterTileView;
        View pointsContainerView = view.findViewById(R.id.pointsContainer);
        l_2.h("findViewById(...)", pointsContainerView);
        this.pointsContainer = (LinearLayout) pointsContainerView;
        View tvUserPointsView = view.findViewById(R.id.tvPointsValue);
        l_2.h("findViewById(...)", tvUserPointsView);
        this.tvPointsValue = (TextView) tvUserPointsView;
        View vipInfoContainerView = view.findViewById(R.id.vipInfoContainer);
        l_2.h("findViewById(...)", vipInfoContainerView);
        this.vipInfoContainer = (LinearLayout) vipInfoContainerView;
        View tvVipTypeView = view.findViewById(R.id.tvVipType);
        l_2.h("findViewById(...)", tvVipTypeView);
        this.tvVipType = (TextView) tvVipTypeView;
        View tvVipExpiryView = view.findViewById(R.id.tvVipExpiry);
        l_2.h("findViewById(...)", tvVipExpiryView);
        this.tvVipExpiry = (TextView) tvVipExpiryView;
        View tileLogoutView = view.findViewById(R.id.tileLogout);
        l_2.h("findViewById(...)", tileLogoutView);
        this.tileLogout = tileLogoutView;
        View loginTitleTile = this.tileLoginRegister;
        if (loginTitleTile == null) {
            l_2.Q0("tileLoginRegister");
            throw null;
        }
        ((TextView) loginTitleTile.findViewById(R.id.tvTitle)).setText(getString(R.string.login_register));
        View loginClickTile = this.tileLoginRegister;
        if (loginClickTile == null) {
            l_2.Q0("tileLoginRegister");
            throw null;
        }
        loginClickTile.setOnClickListener(new UserMenuClickListener(this, 0));
        View subscriptionTile = view.findViewById(R.id.tileSubscription);
        ((TextView) subscriptionTile.findViewById(R.id.tvTitle)).setText(getString(R.string.ad_free_subscription));
        subscriptionTile.setOnClickListener(new UserMenuClickListener(this, 1));
        View settingsTile = view.findViewById(R.id.tileSettings);
        ((TextView) settingsTile.findViewById(R.id.tvTitle)).setText(getString(R.string.settings));
        settingsTile.setOnClickListener(new UserMenuClickListener(this, 2));
        View feedbackTile = view.findViewById(R.id.tileFeedback);
        ((TextView) feedbackTile.findViewById(R.id.tvTitle)).setText(getString(R.string.feedback));
        feedbackTile.setOnClickListener(new UserMenuClickListener(this, 3));
        View logoutTitleTile = this.tileLogout;
        if (logoutTitleTile == null) {
            l_2.Q0("tileLogout");
            throw null;
        }
        ((TextView) logoutTitleTile.findViewById(R.id.tvTitle)).setText(getString(R.string.logout));
        View logoutClickTile = this.tileLogout;
        if (logoutClickTile == null) {
            l_2.Q0("tileLogout");
            throw null;
        }
        logoutClickTile.setOnClickListener(new UserMenuClickListener(this, 4));
        updateUi();
    }

    public final void updateUi() {
        if (!isAdded()) {
            return;
        }
        boolean isLogin = ((PreferenceManager) preferenceManagerLazy.getValue()).isLogin();
        UserRepository userRepo = (UserRepository) userRepositoryLazy.getValue();
        UserInfo userInfo = userRepo.getLocalUserInfo();
        View loginTile = this.tileLoginRegister;
        if (loginTile == null) {
            l_2.Q0("tileLoginRegister");
            throw null;
        }

        loginTile.setVisibility(isLogin ? 8 : 0);
        boolean showLogout = false;
        if (isLogin && userInfo != null && userInfo.getVip() == 0) {
            LinearLayout shownPoints = this.pointsContainer;
            if (shownPoints == null) {
                l_2.Q0("pointsContainer");
                throw null;
            }
            shownPoints.setVisibility(0);
            TextView pointsValue = this.tvPointsValue;
            if (pointsValue == null) {
                l_2.Q0("tvPointsValue");
                throw null;
            }
            pointsValue.setText(String.valueOf(userInfo.getBalance()));
        } else {
            LinearLayout hiddenPoints = this.pointsContainer;
            if (hiddenPoints == null) {
                l_2.Q0("pointsContainer");
                throw null;
            }
            hiddenPoints.setVisibility(8);
        }
        if (isLogin && userInfo != null && userInfo.getVip() == 1) {
            LinearLayout shownVipInfo = this.vipInfoContainer;
            if (shownVipInfo == null) {
                l_2.Q0("vipInfoContainer");
                throw null;
            }
            shownVipInfo.setVisibility(0);
            TextView vipType = this.tvVipType;
            if (vipType == null) {
                l_2.Q0("tvVipType");
                throw null;
            }
            vipType.setText(userRepo.getVipTypeLabel(userInfo.getVipType()));
            TextView vipExpiry = this.tvVipExpiry;
            if (vipExpiry == null) {
                l_2.Q0("tvVipExpiry");
                throw null;
            }
            vipExpiry.setText(userInfo.getVipExpiresDate());
        } else {
            LinearLayout hiddenVipInfo = this.vipInfoContainer;
            if (hiddenVipInfo == null) {
                l_2.Q0("vipInfoContainer");
                throw null;
            }
            hiddenVipInfo.setVisibility(8);
        }
        View logoutTile = this.tileLogout;
        if (logoutTile == null) {
            l_2.Q0("tileLogout");
            throw null;
        }
        if (isLogin) {
            showLogout = true;
        }
        logoutTile.setVisibility(showLogout ? 0 : 8);
    }
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        l_2.i("inflater", inflater);
        return inflater.inflate(R.layout.fragment_user, viewGroup, false);
    }

    @Override
    public final void onResume() {
        super.onResume();
        updateUi();
        if (((PreferenceManager) preferenceManagerLazy.getValue()).isLogin()) {
            l_2.r0(FileUtils.lifecycleScope(this), null, new FetchUserAndRatingCoroutine(this, null), 3);
        }
    }

    /** Read as the properties userRepository and preferenceManager by FetchUserAndRatingCoroutine. */
    public final UserRepository getUserRepository() {
        return (UserRepository) userRepositoryLazy.getValue();
    }

    public final PreferenceManager getPreferenceManager() {
        return (PreferenceManager) preferenceManagerLazy.getValue();
    }
}
