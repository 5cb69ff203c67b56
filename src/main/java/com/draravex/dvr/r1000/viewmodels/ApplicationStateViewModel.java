/*
 * Activity-scoped view model holding one shared integer of application state. All fragments of an
 * activity that reach it through of() see and change the same value.
 */
package com.draravex.dvr.r1000.viewmodels;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.ViewModelProvider;

public class ApplicationStateViewModel extends AndroidViewModel {
    /**
     * Starts at 1; it is a plain public field, so changes notify no one and readers must read it
     * again.
     */
    public int applicationState = 1;
    public ApplicationStateViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Scoped to the activity, so repeated calls from that activity return the same instance.
     */
    public static ApplicationStateViewModel of(FragmentActivity activity) {
        return new ViewModelProvider(activity).get(ApplicationStateViewModel.class);
    }
}
