/*
 * Checks two rules the circle feature relies on. The first is that FileService.uploadFiles stores
 * each file under a key built from the session user's id, the upload time and the file's index in
 * the list, with the file's bytes as the stored object. The second is that TimeUtil.getTimeAgo
 * turns a past timestamp into a relative label. The upload test must put the user into AppHolder
 * before uploading, because the key is built from it. It then waits on a flag that the callback
 * sets.
 */
package com.telretra.badminton.circle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.telretra.badminton.AppHolder;
import com.telretra.badminton.AppTestBase;
import com.telretra.badminton.BadmintonApp;
import com.telretra.badminton.entity.operation.FileOperation;
import com.telretra.badminton.entity.pojo.User;
import com.telretra.badminton.service.BaseServiceCallBack;
import com.telretra.badminton.service.FileService;
import com.telretra.badminton.util.DateUtil;
import com.telretra.badminton.util.TimeUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** The rules the circle jobs rest on: upload keys and "time ago" labels. */
public class CircleRulesTest extends AppTestBase {

	@Test
	public void uploadedPicturesAreKeyedByUserTimeAndPosition() throws Exception {
		// The id 7 set here is the number the key pattern below expects after SHARE_, so the user
		// must be in AppHolder before uploadFiles runs.
		User user = new User();
		user.setId(7);
		AppHolder.setUserInfo(user);
		File dir = Files.createTempDirectory("circle").toFile();
		List<FileOperation> files = Arrays.asList(picture(dir, "a"), picture(dir, "b"));
		// This is a one-element array because the anonymous callback can only capture effectively
		// final locals but still has to report that it finished; waitUntil polls it.
		final boolean[] done = new boolean[1];
		// before and after bracket the upload so the time inside each key can be bounded: a key
		// SHARE_7_t_1 passes only if before <= t <= after.
		long before = System.currentTimeMillis();
		FileService.uploadFiles(files, new BaseServiceCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				done[0] = true;
			}
		});
		waitUntil("the uploads", () -> done[0]);
		long after = System.currentTimeMillis();
		for (int i = 0; i < files.size(); i++) {
			// The trailing index ties each key to the file's place in the list, so the first file
			// must end in _0 and the second in _1.
			Matcher m = Pattern.compile("SHARE_7_(\\d+)_" + i).matcher(files.get(i).getKey());
			assertTrue(files.get(i).getKey(), m.matches());
			long time = Long.parseLong(m.group(1));
			assertTrue(time >= before && time <= after);
			// Reads the object back from the OSS service by its key and compares it byte for byte
			// with the local file.
			byte[] stored = BadmintonApp.getOssService().getOssData(BadmintonApp.getBucket(), files.get(i).getKey()).get();
			assertArrayEquals(Files.readAllBytes(new File(files.get(i).getPath()).toPath()), stored);
		}
	}

	@Test
	public void timeAgoLabels() {
		// All offsets come from one now, so each case sits a fixed distance from a band edge.
		// Fifty-nine seconds is still the first band, 50 minutes already reads as one hour and 119
		// minutes still does, exactly 24 hours turns into yesterday, and 30 days turns into a
		// yyyy-MM-dd date.
		long now = System.currentTimeMillis();
		long minute = 60000L;
		assertEquals("刚刚", TimeUtil.getTimeAgo(now - 59 * 1000L));
		assertEquals("1 分钟前", TimeUtil.getTimeAgo(now - 119 * 1000L));
		assertEquals("49 分钟前", TimeUtil.getTimeAgo(now - 49 * minute - 30000L));
		assertEquals("1 小时前", TimeUtil.getTimeAgo(now - 50 * minute));
		assertEquals("1 小时前", TimeUtil.getTimeAgo(now - 119 * minute));
		assertEquals("23 小时前", TimeUtil.getTimeAgo(now - 24 * 60 * minute + minute));
		assertEquals("昨天", TimeUtil.getTimeAgo(now - 24 * 60 * minute));
		assertEquals("2 天前", TimeUtil.getTimeAgo(now - 48 * 60 * minute));
		assertEquals("29 天前", TimeUtil.getTimeAgo(now - 30L * 24 * 60 * minute + minute));
		long old = now - 30L * 24 * 60 * minute;
		assertEquals(DateUtil.formatDate(new Date(old), "yyyy-MM-dd"), TimeUtil.getTimeAgo(old));
		// Seconds are taken for milliseconds.
		assertEquals("3 小时前", TimeUtil.getTimeAgo(now / 1000 - 3 * 3600));
		// A time still to come has no label.
		assertNull(TimeUtil.getTimeAgo(now + 10 * minute));
	}

	/**
	 * Each file gets its own contents, so every stored object can be matched to the file it came
	 * from.
	 */
	private static FileOperation picture(File dir, String name) throws Exception {
		File f = new File(dir, name + ".jpg");
		Files.write(f.toPath(), ("picture " + name).getBytes(StandardCharsets.UTF_8));
		return new FileOperation(f.getPath());
	}
}
