package repack.huawei.tasks.core;

/** Stand-in for the Huawei SDK's task listener. */
public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
