/*
 * Checks the server for a newer H5 archive and, if there is one, downloads and unzips it. The
 * first request's ResultParser pulls out fileCode and version. The response callback compares that
 * version with the "htmlZipVersion" value from VersionSQLManager. It downloads through
 * DownloadRequest.downFile into FolderUtil.ZIP_PATH only when the stored version is lower. On the
 * no-data and error callbacks of both steps, ZipUtil.resetHtmlZipState is called.
 */
package com.rentarix.aihu.request.working.request.impl;

import com.rentarix.aihu.db.manager.VersionSQLManager;
import com.rentarix.aihu.module.base.SLDUICallback;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.parser.impl.ResultParser;
import com.rentarix.aihu.request.working.request.BaseRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.FolderUtil;
import com.rentarix.aihu.util.ZipUtil;
import com.rentarix.common.log.L;

import java.util.HashMap;

/**
 * 功能描述：H5压缩包下载请求
 *
 */
public class HtmlZipRequest extends BaseRequest{

	/**
	 * 请求H5压缩包
	 */
	public static void getHtmlArchive() {
		HashMap<String, Object> params=new HashMap<String, Object>();
		// This endpoint takes no input, so only a placeholder empty-key entry is sent.
		params.put("", "");
		// The parser string names the two response fields, fileCode and version, that onResponse
		// reads below.
		addTask("icallapi/commonapi/getHtmlArchive",params, new ResultParser("fileCode:version"), new SLDUICallback() {

			@Override
			public void onDoNoting(SLDResponse bean) {
                // Resets the archive state when the check returns nothing.
                ZipUtil.resetHtmlZipState();
			}

			@Override
			public void onException(HttpRequestParams params, String msg) {
                // Resets the archive state when the check request itself fails.
                ZipUtil.resetHtmlZipState();
			}

			@Override
			public void onResponse(SLDResponse bean) {
				if (bean!=null) {
					final int version = bean.obtainData(Integer.class, "version");
					String fileCode = bean.obtainData(String.class, "fileCode");
					// For example, with a stored version of 3 and a server version of 5, the
					// archive is downloaded. With a stored version of 5 or higher, nothing is
					// requested.
					if(VersionSQLManager.getInstance(true).queryVersion("htmlZipVersion")<version){
					    //本地保存的版本低于服务器版本时，下载压缩包
					    L.d("unzip", "start download htmlzip");
						// fileCode goes to downFile as its url argument. So it is fetched directly
						// if it looks like a URL, and otherwise as a photo code.
						DownloadRequest.getInstance().downFile(new SLDUICallback() {

                            @Override
                            public void onException(HttpRequestParams params, String msg) {
                                // All four failure overloads keep the base behaviour and then
                                // reset the archive state.
                                super.onException(params, msg);
                                ZipUtil.resetHtmlZipState();
                            }

                            @Override
                            public void onDoNoting(SLDResponse bean) {
                                super.onDoNoting(bean);
                                ZipUtil.resetHtmlZipState();
                            }

                            @Override
                            public void onException(String msg) {
                                super.onException(msg);
                                ZipUtil.resetHtmlZipState();
                            }

                            @Override
                            public void onException(String title, String msg) {
                                super.onException(title, msg);
                                ZipUtil.resetHtmlZipState();
                            }

                            @Override
						    public void onResponse(SLDResponse sldResponse) {
						        if(sldResponse!=null){
						            // The download reply holds the local file path. That path is
						            // handed to unzipH5 together with the server version checked
						            // above.
						            String localPath = sldResponse.obtainData(String.class);
						            ZipUtil.unzipH5(localPath, version);
						        }
						    }
						}, fileCode, FolderUtil.ZIP_PATH);
					}
				}
			}
		
		});
	}
}
