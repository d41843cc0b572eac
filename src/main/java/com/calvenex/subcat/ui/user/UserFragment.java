/*
 * Runs the account screen. onCreateView inflates the layout, and onViewCreated caches the tiles
 * and text views, labels each menu tile and attaches a UserMenuClickListener with a position from
 * 0 to 4, then calls updateUi. updateUi reads the login flag from PreferenceManager and the
 * UserInfo stored locally by UserRepository, then toggles visibility: the login tile when logged
 * out, points for logged-in non-VIP users, VIP type and expiry for VIP users, and logout when
 * logged in. onResume refreshes the view and, when logged in, launches FetchUserAndRatingCoroutine
 * on the lifecycle scope. Both dependencies are built lazily and shared with the listener and the
 * coroutine.
 */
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

import androidx.lifecycle.LifecycleOwnerKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;


import kotlin.Lazy;
import kotlin.LazyKt;

public final class UserFragment extends Fragment {
    /**
     * These view fields are assigned in onViewCreated; reading one earlier hits the null checks
     * below and throws UninitializedPropertyAccessException.
     */
    public View tileLoginRegister;
    public LinearLayout pointsContainer;
    public TextView tvPointsValue;
    public LinearLayout vipInfoContainer;
    public TextView tvVipType;
    public TextView tvVipExpiry;
    public View tileLogout;
    /**
     * Each Lazy builds its object on the first getValue call. UserMenuClickListener reads these
     * holders directly, so the listener and this fragment share one instance.
     */
    public final Lazy preferenceManagerLazy;
    public final Lazy userRepositoryLazy;

    public UserFragment() {
        PreferenceManagerFactory preferenceManagerFactory = PreferenceManagerFactory.INSTANCE;
        // The factory singleton is the initializer, so no PreferenceManager is created until it is
        // first used.
        this.preferenceManagerLazy = LazyKt.lazy(preferenceManagerFactory);
        UserRepositoryFactory userRepositoryFactory = UserRepositoryFactory.INSTANCE;
        this.userRepositoryLazy = LazyKt.lazy(userRepositoryFactory);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        // Each lookup is checked for null before it is cast. A layout that lacks one of these ids
        // fails here with a NullPointerException, not later in updateUi.
        View loginRegisterTileView = view.findViewById(R.id.tileLoginRegister);
        Intrinsics.checkNotNullExpressionValue(loginRegisterTileView, "findViewById(...)");
        this.tileLoginRegister = loginRegisterTileView;
        View pointsContainerView = view.findViewById(R.id.pointsContainer);
        Intrinsics.checkNotNullExpressionValue(pointsContainerView, "findViewById(...)");
        this.pointsContainer = (LinearLayout) pointsContainerView;
        View tvUserPointsView = view.findViewById(R.id.tvPointsValue);
        Intrinsics.checkNotNullExpressionValue(tvUserPointsView, "findViewById(...)");
        this.tvPointsValue = (TextView) tvUserPointsView;
        View vipInfoContainerView = view.findViewById(R.id.vipInfoContainer);
        Intrinsics.checkNotNullExpressionValue(vipInfoContainerView, "findViewById(...)");
        this.vipInfoContainer = (LinearLayout) vipInfoContainerView;
        View tvVipTypeView = view.findViewById(R.id.tvVipType);
        Intrinsics.checkNotNullExpressionValue(tvVipTypeView, "findViewById(...)");
        this.tvVipType = (TextView) tvVipTypeView;
        View tvVipExpiryView = view.findViewById(R.id.tvVipExpiry);
        Intrinsics.checkNotNullExpressionValue(tvVipExpiryView, "findViewById(...)");
        this.tvVipExpiry = (TextView) tvVipExpiryView;
        View tileLogoutView = view.findViewById(R.id.tileLogout);
        Intrinsics.checkNotNullExpressionValue(tileLogoutView, "findViewById(...)");
        this.tileLogout = tileLogoutView;
        View loginTitleTile = this.tileLoginRegister;
        // throwUninitializedPropertyAccessException always throws, so the following throw null
        // never runs.
        if (loginTitleTile == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tileLoginRegister");
            throw null;
        }
        ((TextView) loginTitleTile.findViewById(R.id.tvTitle)).setText(getString(R.string.login_register));
        View loginClickTile = this.tileLoginRegister;
        if (loginClickTile == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tileLoginRegister");
            throw null;
        }
        // The positions match the cases in UserMenuClickListener.onClick: 0 login, 1 subscription,
        // 2 settings, 3 feedback, and 4 logout through the default branch.
        loginClickTile.setOnClickListener(new UserMenuClickListener(this, 0));
        // The subscription, settings and feedback tiles are used only here, so they are not kept
        // in fields.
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
            Intrinsics.throwUninitializedPropertyAccessException("tileLogout");
            throw null;
        }
        ((TextView) logoutTitleTile.findViewById(R.id.tvTitle)).setText(getString(R.string.logout));
        View logoutClickTile = this.tileLogout;
        if (logoutClickTile == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tileLogout");
            throw null;
        }
        logoutClickTile.setOnClickListener(new UserMenuClickListener(this, 4));
        // Sets visibility as soon as the views are bound; onResume runs it again afterwards.
        updateUi();
    }

    public final void updateUi() {
        // Returns early when the fragment is not attached, since getString and the repositories
        // need a live fragment.
        if (!isAdded()) {
            return;
        }
        boolean isLogin = ((PreferenceManager) preferenceManagerLazy.getValue()).isLogin();
        UserRepository userRepo = (UserRepository) userRepositoryLazy.getValue();
        UserInfo userInfo = userRepo.getLocalUserInfo();
        View loginTile = this.tileLoginRegister;
        if (loginTile == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tileLoginRegister");
            throw null;
        }

        // 8 is View.GONE and 0 is View.VISIBLE, so logged-in users do not see the login tile.
        loginTile.setVisibility(isLogin ? 8 : 0);
        boolean showLogout = false;
        // Points show only for a logged-in user with stored UserInfo whose vip is 0. For example,
        // a balance of 120 is shown as "120"; a missing UserInfo hides the section.
        if (isLogin && userInfo != null && userInfo.getVip() == 0) {
            LinearLayout shownPoints = this.pointsContainer;
            if (shownPoints == null) {
                Intrinsics.throwUninitializedPropertyAccessException("pointsContainer");
                throw null;
            }
            shownPoints.setVisibility(0);
            TextView pointsValue = this.tvPointsValue;
            if (pointsValue == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvPointsValue");
                throw null;
            }
            pointsValue.setText(String.valueOf(userInfo.getBalance()));
        } else {
            LinearLayout hiddenPoints = this.pointsContainer;
            if (hiddenPoints == null) {
                Intrinsics.throwUninitializedPropertyAccessException("pointsContainer");
                throw null;
            }
            hiddenPoints.setVisibility(8);
        }
        // The VIP section needs vip to be exactly 1. A vip value other than 0 or 1 hides both the
        // points section and the VIP section.
        if (isLogin && userInfo != null && userInfo.getVip() == 1) {
            LinearLayout shownVipInfo = this.vipInfoContainer;
            if (shownVipInfo == null) {
                Intrinsics.throwUninitializedPropertyAccessException("vipInfoContainer");
                throw null;
            }
            shownVipInfo.setVisibility(0);
            TextView vipType = this.tvVipType;
            if (vipType == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvVipType");
                throw null;
            }
            // UserRepository maps the numeric VIP type to its display label.
            vipType.setText(userRepo.getVipTypeLabel(userInfo.getVipType()));
            TextView vipExpiry = this.tvVipExpiry;
            if (vipExpiry == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvVipExpiry");
                throw null;
            }
            vipExpiry.setText(userInfo.getVipExpiresDate());
        } else {
            LinearLayout hiddenVipInfo = this.vipInfoContainer;
            if (hiddenVipInfo == null) {
                Intrinsics.throwUninitializedPropertyAccessException("vipInfoContainer");
                throw null;
            }
            hiddenVipInfo.setVisibility(8);
        }
        View logoutTile = this.tileLogout;
        if (logoutTile == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tileLogout");
            throw null;
        }
        // The logout tile is visible exactly when the user is logged in, whatever UserInfo holds.
        if (isLogin) {
            showLogout = true;
        }
        logoutTile.setVisibility(showLogout ? 0 : 8);
    }
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // attachToRoot is false because the fragment system attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_user, viewGroup, false);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Refreshes from local data first, so the screen is already consistent before
        // FetchUserAndRatingCoroutine runs.
        updateUi();
        if (((PreferenceManager) preferenceManagerLazy.getValue()).isLogin()) {
            // The coroutine runs in the fragment's lifecycle scope, so it is cancelled when the
            // fragment is destroyed; nothing is launched when logged out.
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new FetchUserAndRatingCoroutine(this, null));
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
