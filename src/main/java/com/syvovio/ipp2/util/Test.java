/*
 * Times named phases of code and logs the results through MyLog.e. begin stores System.nanoTime in
 * one shared start time, and end measures from it, so the elapsed value runs from the most recent
 * begin of any phase. end then keeps per-phase run counts and minimum and maximum times in
 * useTime. init runs once and gives MyLog its context before logging a banner.
 */
package com.syvovio.ipp2.util;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class Test {

	private static Map<String, Long> beginTimes = new HashMap<>();// 执行开始时间

	/**
	 * Keys are the phase name plus suffixes: the bare phase holds the first run's time,
	 * phase_times the run count, and phase_min and phase_max the extremes.
	 */
	private static Map<String, Long> useTime = new HashMap<>();// 执行时间相关数据

	private static long startTime;// 开始时间

	private static long endTime;// 结束时间

	private static boolean isInit;// 是否已初始化

	/**
	 * 记录方法开始执行时间
	 * 
	 * @param tag 标记
	 * @param phase 执行环节
	 */
	public static void begin(final String tag, final String phase) {
		final long time = System.nanoTime();
		startTime = time;
		beginTimes.put(phase, time);
		String msg = new StringBuilder().append(phase).append(" 【BEGIN】 ").append(time).toString();
		MyLog.e(tag, msg);
	}

	/**
	 * 记录方法结束时间
	 * 
	 * @param tag 标记
	 * @param phase 执行环节
	 */
	public static void end(final String tag, final String phase) {
		endTime = System.nanoTime();
		long runTime = endTime - startTime;
		String msg = new StringBuilder().append(phase).append(" 【END】 ").append(endTime).append(", 【use time】 ")
				.append(runTime).append("ns").toString();
		MyLog.e(tag, msg);
		long runTimes = 1;
		// Runs of 500 ns and then 300 ns leave _times 2, _min 300 and _max 500.
		if (!useTime.containsKey(phase)) {
			useTime.put(phase, runTime);
			useTime.put(phase + "_times", runTimes);
			useTime.put(phase + "_min", runTime);
			useTime.put(phase + "_max", runTime);
			useTime.put(phase + "_average", runTime);
		} else {
			runTimes = useTime.get(phase + "_times");
			runTimes++;
			useTime.put(phase + "_times", runTimes);
			if (runTime < useTime.get(phase + "_min")) {
				useTime.put(phase + "_min", runTime);
			}
			if (runTime > useTime.get(phase + "_max")) {
				useTime.put(phase + "_max", runTime);
			}
		}
		msg = new StringBuilder().append(phase).append(" run_times: ").append(runTimes).append(", min_time: ")
				.append(useTime.get(phase + "_min")).append("ns, max_time: ").append(useTime.get(phase + "_max"))
				.append("ns").toString();
		MyLog.e(tag, msg);
	}

	/**
	 * 初始化
	 * 
	 * @param context 上下文
	 */
	public static void init(final Context context) {
		// Later calls return here, so MyLog.setContext, which recomputes the log file name, runs
		// only on the first call.
		if (isInit) {
			return;
		}
		MyLog.setContext(context);
		isInit = true;
		MyLog.v("TEST",
				"\n*************************************************************************"
				+ "\n*************************************************************************"
				+ "\n***********************   Start log out to File   ***********************"
				+ "\n*************************************************************************"
				+ "\n*************************************************************************\n");
	}
}
