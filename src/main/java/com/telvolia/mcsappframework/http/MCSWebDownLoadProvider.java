/*
 * Downloads attachments over HTTP on a pool of three threads and reports progress and completion
 * to a MODCallback through a Handler. The Handler binds to the Looper of the thread that
 * constructs the provider, so construction needs a thread with a Looper, and callbacks run there.
 * downLoadFile writes the response body into saveDir as name.extension, rejects any path resolving
 * outside that directory, and sends progress in 2% steps when the length is known. cancelDownFile
 * marks one attachment; the copy loop stops for it and reports CANCEL.
 */
package com.telvolia.mcsappframework.http;

import android.os.Handler;
import android.os.Message;

import com.telvolia.mcsappframework.entity.Attachment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MCSWebDownLoadProvider {

	/**
	 * Used for both connect and read timeouts, in milliseconds.
	 */
	private static int TIME_OUT = 20000;
	private static MCSWebDownLoadProvider instance;
	private Handler UIHandler;
	private ExecutorService executorService;
	/**
	 * Volatile because callers write it while download threads read it; only one attachment is
	 * held, so a second cancel replaces the first.
	 */
	private volatile Attachment cancelAtt;
	private static final int MESSAGEWHAT_DOWNLOAD = 1;
	private static final int MESSAGEWHAT_DOWNLOAD_DOWNLOADING = 2;

	public static MCSWebDownLoadProvider getInstance() {
		if (instance == null)
			instance = new MCSWebDownLoadProvider();
		return instance;
	}

	public MCSWebDownLoadProvider() {
		executorService = Executors.newFixedThreadPool(3);
		if (UIHandler == null) {
			// A completion message calls execute with the code and path; a progress message calls
			// onDownloadSize with the percent.
			UIHandler = new Handler() {

				@Override
				public void handleMessage(Message msg) {
					ResultObject result = (ResultObject) msg.obj;
					switch (msg.what) {
					case MESSAGEWHAT_DOWNLOAD:
						result.callback.execute(result.errcode, result.pathName);
						break;
					case MESSAGEWHAT_DOWNLOAD_DOWNLOADING:
						result.callback.onDownloadSize(result.size);
						break;
					}
					super.handleMessage(msg);
				}
			};
		}
	}

	public void cancelDownFile(Attachment attmessage) {
		cancelAtt = attmessage;
	}

	/**
	 * 
	 * @param saveDir
	 *            保存目录
	 * @param att
	 * @param callback
	 */
	public void downLoadFile(final String saveDir, final Attachment att, final MODCallback callback) {
		executorService.submit(new Runnable() {

			@Override
			public void run() {
				String fileName = att.getAttName() + "." + att.getExtName();
				ResultObject result = new ResultObject();
				result.callback = callback;
				int len = 0;
				byte[] data;
				HttpURLConnection conn = null;
				File file = null;
				InputStream in = null;
				FileOutputStream out = null;
				try {
					URL url = new URL(att.getAttUri());
					conn = (HttpURLConnection) url.openConnection();
					conn.setDoInput(true);
					conn.setConnectTimeout(TIME_OUT);
					conn.setReadTimeout(TIME_OUT);
					conn.connect();
					// This is -1 when the server sends no length; the file still downloads but no
					// progress messages are sent.
					int filesize = conn.getContentLength();
					att.setFileSize(filesize);
					File dir = new File(saveDir);
					if (!dir.exists()) {
						dir.mkdirs();
					}
					in = conn.getInputStream();
					if (in != null) {
						int percent = 0;
						file = new File(saveDir, fileName);
						// Canonical paths resolve .. and links, so a name such as ../x is rejected
						// before anything is written.
						if (!isInsideDir(dir, file)) {
							throw new IOException("Attachment path outside target directory: " + fileName);
						}
						out = new FileOutputStream(file, false);
						data = new byte[1024];
						long totalByte = 0;
						while ((len = in.read(data)) != -1) {
							// Compared by reference after each read, so cancelDownFile must get
							// the same Attachment object, and a cancel takes effect within one
							// 1024-byte block.
							if (att == cancelAtt) {
								break;
							}
							out.write(data, 0, len);
							totalByte += len;
							if (filesize > 0) {
								long downloadSize = (totalByte * 100);
								// Progress is sent in 2% steps. For example, with filesize 1000
								// and 60 bytes read, 6000/1000 - 2 = 4 and percent 2 reaches 4.
								if (percent == 0 || downloadSize / filesize - 2 >= percent) {
									percent += 2;
									result.size = percent;
									Message msg = UIHandler.obtainMessage();
									msg.obj = result;
									msg.what = MESSAGEWHAT_DOWNLOAD_DOWNLOADING;
									UIHandler.sendMessage(msg);

								}
							}

						}
						if (att == cancelAtt) {
							try {
								in.close();
								out.close();
								conn.disconnect();
								// The partial file stays on disk until the virtual machine exits.
								file.deleteOnExit();
							} catch (Exception e) {
								out.close();
							} finally {
								// Cleared so that the same attachment can be downloaded again.
								cancelAtt = null;
								result.errcode = DONERESULT.ERRORCODE.CANCEL;
								Message msg = UIHandler.obtainMessage();
								msg.what = MESSAGEWHAT_DOWNLOAD;
								msg.obj = result;
								UIHandler.sendMessage(msg);
							}
						} else {
							out.flush();
							out.close();
							result.errcode = DONERESULT.ERRORCODE.SUCCESS;
							result.pathName = file.getPath();

							Message msg = UIHandler.obtainMessage();
							msg.obj = result;
							msg.what = MESSAGEWHAT_DOWNLOAD;
							UIHandler.sendMessage(msg);

						}
					} else {
						Message msg = UIHandler.obtainMessage();
						result.errcode = DONERESULT.ERRORCODE.FAILED;
						msg.obj = result;
						msg.what = MESSAGEWHAT_DOWNLOAD;
						UIHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Message msg = UIHandler.obtainMessage();
					result.errcode = DONERESULT.ERRORCODE.FAILED;
					msg.obj = result;
					msg.what = MESSAGEWHAT_DOWNLOAD;
					UIHandler.sendMessage(msg);
				} finally {
					// Runs on every path, so the connection and stream are released after failures
					// too; closing an already closed stream again is harmless.
					if (conn != null)
						conn.disconnect();
					if (out != null) {
						try {
							out.close();
						} catch (IOException e) {
						}
					}
				}
			}
		});
	}

	/**
	 * Adding the separator stops a sibling such as /data/dl2 from matching base /data/dl; the
	 * directory itself does not match either.
	 */
	private static boolean isInsideDir(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath();
		String target = file.getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return target.startsWith(prefix);
	}

	/**
	 * One instance per download, shared by its progress messages and its final message.
	 */
	public class ResultObject {
		DONERESULT.ERRORCODE errcode;
		String pathName;
		int size;
		MODCallback callback;
	}

	/**
	 * execute gets the path only on SUCCESS; for FAILED or CANCEL it is null.
	 */
	public interface MODCallback {
		void execute(DONERESULT.ERRORCODE result, Object t);

		void onDownloadSize(int size);
	}
}
