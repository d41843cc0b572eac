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
    public static final int menuKey = 0;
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
        View loginRegisterTileView_2 = this.tileLoginRegister;
        if (loginRegisterTileView_2 == null) {
            l_2.Q0("tileLoginRegister");
            throw null;
        }
        ((TextView) loginRegisterTileView_2.findViewById(R.id.tvTitle)).setText(getString(R.string.login_register));
        View loginRegisterTileView_3 = this.tileLoginRegister;
        if (loginRegisterTileView_3 == null) {
            l_2.Q0("tileLoginRegister");
            throw null;
        }
        loginRegisterTileView_3.setOnClickListener(new UserMenuClickListener(this, 0));
        View tileSubscription_1 = view.findViewById(R.id.tileSubscription);
        ((TextView) tileSubscription_1.findViewById(R.id.tvTitle)).setText(getString(R.string.ad_free_subscription));
        tileSubscription_1.setOnClickListener(new UserMenuClickListener(this, 1));
        View tileSettingsView = view.findViewById(R.id.tileSettings);
        ((TextView) tileSettingsView.findViewById(R.id.tvTitle)).setText(getString(R.string.settings));
        tileSettingsView.setOnClickListener(new UserMenuClickListener(this, 2));
        View tileFeedbackView_1 = view.findViewById(R.id.tileFeedback);
        ((TextView) tileFeedbackView_1.findViewById(R.id.tvTitle)).setText(getString(R.string.feedback));
        tileFeedbackView_1.setOnClickListener(new UserMenuClickListener(this, 3));
        View tileLogout_1 = this.tileLogout;
        if (tileLogout_1 == null) {
            l_2.Q0("tileLogout");
            throw null;
        }
        ((TextView) tileLogout_1.findViewById(R.id.tvTitle)).setText(getString(R.string.logout));
        View tileLogoutView_2 = this.tileLogout;
        if (tileLogoutView_2 == null) {
            l_2.Q0("tileLogout");
            throw null;
        }
        tileLogoutView_2.setOnClickListener(new UserMenuClickListener(this, 4));
        updateUi();
    }

    public final void updateUi() {
        if (!isAdded()) {
            return;
        }
        boolean isLogin = ((PreferenceManager) preferenceManagerLazy.getValue()).isLogin();
        UserRepository userRepo = (UserRepository) userRepositoryLazy.getValue();
        UserInfo localInfoDTO = userRepo.getLocalUserInfo();
        View view = this.tileLoginRegister;
        if (view == null) {
            l_2.Q0("tileLoginRegister");
            throw null;
        }

        view.setVisibility(isLogin ? 8 : 0);
        boolean vip = false;
        if (isLogin && localInfoDTO != null && localInfoDTO.getVip() == 0) {
            LinearLayout linearLayout = this.pointsContainer;
            if (linearLayout == null) {
                l_2.Q0("pointsContainer");
                throw null;
            }
            linearLayout.setVisibility(0);
            TextView textView = this.tvPointsValue;
            if (textView == null) {
                l_2.Q0("tvPointsValue");
                throw null;
            }
            textView.setText(String.valueOf(localInfoDTO.getBalance()));
        } else {
            LinearLayout linearLayout2 = this.pointsContainer;
            if (linearLayout2 == null) {
                l_2.Q0("pointsContainer");
                throw null;
            }
            linearLayout2.setVisibility(8);
        }
        if (isLogin && localInfoDTO != null && localInfoDTO.getVip() == 1) {
            LinearLayout linearLayout3 = this.vipInfoContainer;
            if (linearLayout3 == null) {
                l_2.Q0("vipInfoContainer");
                throw null;
            }
            linearLayout3.setVisibility(0);
            TextView textView2 = this.tvVipType;
            if (textView2 == null) {
                l_2.Q0("tvVipType");
                throw null;
            }
            textView2.setText(userRepo.getVipTypeLabel(localInfoDTO.getVipType()));
            TextView textView3 = this.tvVipExpiry;
            if (textView3 == null) {
                l_2.Q0("tvVipExpiry");
                throw null;
            }
            textView3.setText(localInfoDTO.getVipExpiresDate());
        } else {
            LinearLayout linearLayout4 = this.vipInfoContainer;
            if (linearLayout4 == null) {
                l_2.Q0("vipInfoContainer");
                throw null;
            }
            linearLayout4.setVisibility(8);
        }
        View view2 = this.tileLogout;
        if (view2 == null) {
            l_2.Q0("tileLogout");
            throw null;
        }
        if (isLogin) {
            vip = true;
        }
        view2.setVisibility(vip ? 0 : 8);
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
