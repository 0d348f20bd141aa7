/*
 * Holds one eagerly created thread pool for background tasks. execute submits a task, and remove
 * takes a task out of the wait queue if it has not started; both ignore null.
 */
package com.gf.rruu.mgr;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolManager {

    private static ThreadPoolManager mInstance = new ThreadPoolManager();
    private ThreadPoolExecutor executor; //线程池执行者
    private TimeUnit unit;  //时间单位
    private long keepAliveTime = 2; //线程保持存活的时间(2秒)

    private int corePoolSize = 4; //初始化线程的数量
    private int maximumPoolSize = 20;  //最大容纳的线程数量

    private ThreadPoolManager() {
        unit = TimeUnit.SECONDS;  //以秒为单位

        // The LinkedBlockingQueue has no bound, so once the four core threads are busy, new tasks
        // wait in the queue instead of starting extra threads. The limit of 20 threads, the
        // 2-second keep-alive for those extra threads and the discard-oldest policy apply only
        // when the queue refuses a task.
        executor = new ThreadPoolExecutor( //创建一个线程池执行者
                corePoolSize, //初始化线程的数量
                maximumPoolSize,  //最大容纳的线程数量
                keepAliveTime,  //线程保持存活的时间
                unit,  //线程保持存活时间的单位
                new LinkedBlockingQueue(),  //链的阻塞队列  (线程等待队列)
                Executors.defaultThreadFactory(), //系统默认工厂类
                new ThreadPoolExecutor.DiscardOldestPolicy()); //拒绝时丢弃等待队列中最旧的任务
    }

    public static ThreadPoolManager getInstance() {
        return mInstance;
    }

    public void execute(Runnable runnable) {
        if (runnable != null) {
            executor.execute(runnable);  //提交任务到线程池执行
        }
    }

    public void remove(Runnable runnable) {
        if (runnable != null) {
            executor.remove(runnable);  //将任务从等待队列中移除
        }
    }

}
