/*
 * Kills processes by pid through the shell in two ways. killProcessJava runs a separate kill -9
 * for each pid in a child process and returns the collected output. killProcess writes all the
 * kill lines as one script to an su shell through command(), and reports only whether the script
 * could be written.
 */
package com.renrafen.lib.systemcleaner.util;

import android.util.Log;

import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStream;

public class RootCommand {
	/**
	 * Pids of zero or below are not filtered here, unlike in killProcess. Each kill's output is
	 * appended in pid order.
	 */
	public static String killProcessJava(int... pids) {
		if (pids == null || pids.length == 0) {
			return "";
		}
		StringBuffer rst = new StringBuffer();
		for (int pid : pids) {
			rst.append(execute(new String[] { "kill", "-9",
					String.valueOf(pid) }));
		}
		return rst.toString();
	}

	private static String execute(String[] commandAndArgs) {
		return executeJava(commandAndArgs, "/");
	}

	/**
	 * Error output is merged into standard output and read in 1024-byte chunks until end of
	 * stream. If an exception occurs, the text read so far is returned, or "" if none was read.
	 */
	public static String executeJava(String[] commandAndArgs, String dir) {

		String rst = "";
		try {
			ProcessBuilder processBuilder = new ProcessBuilder(
					commandAndArgs);
			if (dir != null) {
				processBuilder.directory(new File(dir));
			}
			processBuilder.redirectErrorStream(true);
			Process process = processBuilder.start();
			InputStream inputStream = process.getInputStream();
			byte[] buffer = new byte[1024];
			while (true) {
				int i = inputStream.read(buffer);
				if (i == -1)
					break;
				rst = rst + new String(buffer, 0, i);
			}
			inputStream.close();
			return rst;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rst;
	}

	/**
	 * Pids of zero or below are skipped. If every pid is skipped, command() still starts an su
	 * shell with an empty script.
	 */
	public static boolean killProcess(int... pids) {

		if (pids == null || pids.length == 0) {
			return true;
		}
		StringBuffer rst = new StringBuffer();
		for (int pid : pids) {
			if (pid > 0) {
				rst.append("kill -9 ").append(pid).append("\n");
			}

		}
		return command(rst.toString());

	}

	/**
	 * Synchronized so that calls through this method run one su session at a time. Success only
	 * means the script and "exit" were written; it says nothing about whether su was granted or
	 * the kills worked. If exec fails, process stays null and the NullPointerException in finally
	 * is swallowed.
	 */
	public static synchronized boolean command(String command) {
		DataOutputStream dos = null;
		Process process = null;
		boolean isSuccess = false;
		try {
			process = Runtime.getRuntime().exec("su");
			dos = new DataOutputStream(process.getOutputStream());
			dos.writeBytes(command + "\n");
			dos.writeBytes("exit\n");
			dos.flush();
			isSuccess = true;
			Log.d("*** DEBUG ***", "Root SUC ");

		} catch (Exception e) {
			isSuccess = false;
			Log.d("*** DEBUG ***", "ROOT REE" + e.getMessage());
		} finally {
			try {
				if (dos != null) {
					dos.close();
				}
				process.waitFor();
				process.destroy();
			} catch (Exception e) {
			}
		}
		return isSuccess;

	}

}
