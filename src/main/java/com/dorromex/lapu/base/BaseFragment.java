/*
 * Base for fragments: the subclass inflates its view in getLayout, and processLogic runs once that
 * view is in place, after onAttach has already set context and TAG.
 */
package com.dorromex.lapu.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * 功能：页面碎片基类。子类在 getLayout 里生成并绑定视图，视图建好后运行 processLogic。
 */
public abstract class BaseFragment extends Fragment {

    protected Context context;
    protected String TAG;

    public abstract View getLayout(LayoutInflater inflater);

    protected abstract void processLogic();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        // Uses the runtime class, so each subclass logs under its own simple name.
        TAG = getClass().getSimpleName();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // No container is passed, so getLayout must inflate without a parent.
        return getLayout(inflater);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        processLogic();
    }
}
