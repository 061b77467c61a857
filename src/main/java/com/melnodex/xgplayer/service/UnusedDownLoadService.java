/*
 * Runs download commands from start intents on a shared downloader singleton, and turns that
 * downloader's finish and failure messages into broadcasts and toasts. onCreate fills the static
 * context, data helper and downloader fields, then registers the static uiHandler with the
 * downloader. ReInitDataHelper releases both singletons and fetches new ones. Clients that bind
 * get a binder that returns this service, and through it the downloader.
 */
package com.melnodex.xgplayer.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import com.melnodex.xgplayer.bean.DownloadInfo;
import com.melnodex.xgplayer.data.DataHelper;
import com.melnodex.xgplayer.data.IData;
import com.melnodex.xgplayer.db.DBHelper;
import com.melnodex.xgplayer.download.DownLoaderClass;

import java.util.ArrayList;

public class UnusedDownLoadService extends Service implements IData
{
	private static Context context;
	private static DataHelper dataHelper;
	private static DownLoaderClass downLoader;
	private DBHelper dbHelper;
	@Override
	public IBinder onBind(Intent intent)
	{
		return new DownLoadBind();
	}
	/**
	 * Releases each singleton before fetching it again, so the static fields point at new
	 * instances. It needs only a Context, so it can run before onCreate.
	 */
	public static void ReInitDataHelper(Context context)
	{
		DataHelper.ReleaseDataHelper(context);
		dataHelper=DataHelper.getInstance(context);
		
		DownLoaderClass.ReleaseDownLoader(context);
		downLoader=DownLoaderClass.getInstance(context);
	}
	@Override
	public void onCreate()
	{
		super.onCreate();
		// The application context is kept in a static field so the static uiHandler can show
		// toasts and send broadcasts without a service instance.
		context = getApplicationContext();
		dataHelper = DataHelper.getInstance(context);
		downLoader = DownLoaderClass.getInstance(getApplicationContext());
		dbHelper = DBHelper.getInstance(context);
		// Must follow the downLoader assignment above, because attachHandler dereferences that
		// static field.
		attachHandler();
		System.out.println("创建downloadservice");
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		if ((intent != null) && (intent.getExtras() != null))
		{
			// EXTRA_TYPE picks the action: 1 adds the whole list, 2 removes each entry, 3 stops
			// each entry, and 4 stops everything. Any other value, including the 0 returned when
			// the key is absent, does nothing.
			int type = intent.getExtras().getInt("EXTRA_TYPE");
			@SuppressWarnings("unchecked")
			ArrayList<DownloadInfo> list = (ArrayList<DownloadInfo>) intent.getExtras().getSerializable("EXTRA_DOWNINFO");
			if (type == 1)
			{
				long time1=System.currentTimeMillis();
				downLoader.addDownload(list);
				long time2=System.currentTimeMillis();
				System.out.println("service耗时时长:"+(time2-time1));
			}
			else if (type == 2)
			{
				// The list must not be null here, or the for loop throws; type 4 never reads it.
				for (DownloadInfo downloadInfo : list)
					downLoader.removeDownload(downloadInfo);
			}
			else if (type == 3)
			{
				for (DownloadInfo downloadInfo : list)
					downLoader.stopDownload(downloadInfo);
			}
			else if (type == 4)
			{
				downLoader.stopAll();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}
	/**
	 * The no-argument Handler binds to the looper of the thread that first loads this class. The
	 * downloader sends 2000 and 3000 to it once attachHandler has run.
	 */
	static Handler uiHandler = new Handler(){
		@Override
		public void handleMessage(Message msg)
		{
			System.out.println("下载service Handle");
			switch (msg.what)
			{
				// download finished
				case 2000:
				{
					// Messages that arrive before onCreate has stored the context are dropped.
					if(UnusedDownLoadService.context==null)return;
					
					// msg.obj must be a DownloadInfo. The broadcast carries no extras, so
					// receivers learn only the action.
					DownloadInfo downloadInfo = (DownloadInfo)msg.obj;
					Intent i = new Intent();
					i.setAction("finishdownload|delete");
					UnusedDownLoadService.context.sendBroadcast(i);
					Toast.makeText(UnusedDownLoadService.context, downloadInfo.getName()+"下载成功!"+"\n目录:"+downloadInfo.getDir(), Toast.LENGTH_LONG).show();
					break;
				}

				// download failed
				case 3000:
				{
					if(UnusedDownLoadService.context==null)return;
					
					DownloadInfo downloadInfo = (DownloadInfo)msg.obj;
					Toast.makeText(UnusedDownLoadService.context, downloadInfo.getName()+"下载失败!", Toast.LENGTH_SHORT).show();
					break;
				}
			}
		};
	};
	public static void attachHandler()
	{
		downLoader.setHandler(uiHandler);
	}
	/**
	 * Callers in the same process cast the returned IBinder to this type and call getService.
	 */
	class DownLoadBind extends Binder
	{
		public UnusedDownLoadService getService()
		{
			return UnusedDownLoadService.this;
		}
	}

	public DownLoaderClass getDownLoader()
	{
		return downLoader;
	}
}
