// Stand-in for PictureSelector 2.0's rxbus2.RxUtils (com.luck.picture.lib; gone from later builds):
// runs a task's doSth off the main thread, then hands its result to onNext on the main thread.
package com.luck.picture.lib.rxbus2;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

public class RxUtils {

    public static <T> void io(RxSimpleTask<T> task) {
        run(Schedulers.io(), task);
    }

    public static <T> void newThread(RxSimpleTask<T> task) {
        run(Schedulers.newThread(), task);
    }

    private static <T> void run(Scheduler scheduler, final RxSimpleTask<T> task) {
        scheduler.scheduleDirect(() -> {
            final T result = task.doSth(task.getParams());
            new Handler(Looper.getMainLooper()).post(() -> task.onNext(result));
        });
    }

    public static abstract class RxSimpleTask<T> {

        private final Object[] params;

        public RxSimpleTask(Object... params) {
            this.params = params;
        }

        public Object[] getParams() {
            return params;
        }

        public T getDefault() {
            return null;
        }

        /** The work, run off the main thread. */
        public T doSth(Object... objects) {
            return getDefault();
        }

        /** Gets doSth's result, on the main thread. */
        public void onNext(T returnData) {
        }
    }
}
