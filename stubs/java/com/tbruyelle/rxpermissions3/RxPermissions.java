/*
 * Stand-in for the RxPermissions library, which no reachable registry serves. requestEach emits
 * one Permission per name: a permission Android has already granted at once, the others when
 * Android answers the request made through the activity's result registry, with whether Android
 * would still show its dialog for a denied one. It never answers "denied" before Android does: a
 * permission Android's answer leaves out (the request was interrupted, or another one was still
 * open) gets no answer.
 */
package com.tbruyelle.rxpermissions3;

import android.content.pm.PackageManager;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.rxjava3.core.Observable;

public class RxPermissions {
    private static final AtomicInteger requests = new AtomicInteger();
    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    public Observable<Permission> requestEach(String... permissions) {
        return Observable.create(emitter -> {
            List<String> asked = new ArrayList<>();
            for (String name : permissions) {
                if (ContextCompat.checkSelfPermission(activity, name) == PackageManager.PERMISSION_GRANTED) {
                    emitter.onNext(new Permission(name, true, false));
                } else {
                    asked.add(name);
                }
            }
            if (asked.isEmpty()) {
                emitter.onComplete();
                return;
            }
            List<ActivityResultLauncher<String[]>> launcher = new ArrayList<>();
            launcher.add(activity.getActivityResultRegistry().register("rxpermissions" + requests.incrementAndGet(),
                    new ActivityResultContracts.RequestMultiplePermissions(), (Map<String, Boolean> answer) -> {
                        launcher.get(0).unregister();
                        for (String name : asked) {
                            if (answer.containsKey(name)) {
                                emitter.onNext(new Permission(name, answer.get(name), ActivityCompat.shouldShowRequestPermissionRationale(activity, name)));
                            }
                        }
                        emitter.onComplete();
                    }));
            launcher.get(0).launch(asked.toArray(new String[0]));
        });
    }
}
