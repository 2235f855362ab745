// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2, not served): asks for runtime permissions as an Observable.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import io.reactivex.Observable;
import io.reactivex.subjects.SingleSubject;

public class RxPermissions {
    private static final String TAG = "RxPermissions";
    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Emits true when every permission is granted: at once if they already are, else after the
     * system has asked the user.
     */
    public Observable<Boolean> request(final String... permissions) {
        return Observable.defer(() -> {
            // With no permissions passed, granted stays true and this stub emits true, unlike
            // RxPermissions, which throws an IllegalArgumentException when request is given no
            // permission.
            boolean granted = true;
            for (String permission : permissions) {
                granted &= ContextCompat.checkSelfPermission(activity, permission)
                        == PackageManager.PERMISSION_GRANTED;
            }
            if (granted) {
                return Observable.just(true);
            }
            PermissionFragment fragment = new PermissionFragment();
            activity.getSupportFragmentManager().beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
            return fragment.request(permissions);
        });
    }

    /** Headless fragment that receives the answer of the permission request. */
    public static class PermissionFragment extends Fragment {
        private static final int REQUEST_CODE = 42;
        private final SingleSubject<Boolean> result = SingleSubject.create();

        @SuppressWarnings("deprecation")
        Observable<Boolean> request(String[] permissions) {
            requestPermissions(permissions, REQUEST_CODE);
            return result.toObservable();
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            boolean granted = grantResults.length > 0;
            for (int grantResult : grantResults) {
                granted &= grantResult == PackageManager.PERMISSION_GRANTED;
            }
            result.onSuccess(granted);
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
