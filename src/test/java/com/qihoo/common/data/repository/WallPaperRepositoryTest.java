/*
 * Drives WallPaperRepository and UserRepository against the server that Backend.start launches
 * before each test. Each listener-based call is turned into a value through an AtomicReference and
 * Backend.await, which pumps the main looper until the callback fills it. The tests cover tags,
 * paging with next cursors and search. They also cover calls that change state (like, follow,
 * buy), whose effects show up in later list and user queries, and a non-zero backend code arriving
 * as a NetApiException. Within a test, later queries read what earlier calls changed, so the order
 * of calls matters.
 */
package com.qihoo.common.data.repository;

import static com.qihoo.common.data.repository.Backend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.net.bean.TagListResponse;
import app.net.bean.WallPagerListInfo;

import com.qihoo.common.interfaces.bean.CreatorFansListInfo;
import com.qihoo.common.interfaces.bean.CreatorInfo;
import com.qihoo.common.interfaces.bean.UserInfo;
import com.qihoo.common.interfaces.bean.WallPaperInfo;
import com.qihoo.common.interfaces.bean.WallPaperListRequestParams;
import com.qihoo.common.interfaces.type.ApiType;
import com.qihoo.common.interfaces.type.CategoryType;
import com.qihoo.common.interfaces.type.SortType;
import com.qihoo.network.exception.NetApiException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** The repositories' calls reach the backend stand-in (encrypted, signed) and come back parsed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WallPaperRepositoryTest {

    @Before
    public void setUp() {
        Backend.start();
    }

    /**
     * Both callbacks write the same reference so await returns on failure too; callers then cast,
     * so a failure surfaces as a ClassCastException rather than a ten second wait.
     */
    private static WallPaperRepository.WallPaperListListener into(AtomicReference<Object> result) {
        return new WallPaperRepository.WallPaperListListener() {
            @Override
            public void successCallback(WallPagerListInfo info) {
                result.set(info);
            }

            @Override
            public void failCallback(Throwable exception) {
                result.set(exception);
            }
        };
    }

    /**
     * Builds the request for getWallPagerDetailList: type selects the list, kind goes to setK, and
     * a null cursor or search key becomes an empty string.
     */
    private static WallPagerListInfo list(ApiType type, int kind, String oft, int size, String q) {
        WallPaperListRequestParams params = new WallPaperListRequestParams();
        params.setApiType(type);
        params.setK(kind);
        params.setOft(oft == null ? "" : oft);
        params.setSize(size);
        params.setSearchKey(q == null ? "" : q);
        AtomicReference<Object> result = new AtomicReference<>();
        WallPaperRepository.INSTANCE.getWallPagerDetailList(params, into(result));
        // await gives back null after its ten second limit if no callback came, so a silent call
        // yields null here and fails at the first use.
        return (WallPagerListInfo) await(result);
    }

    /**
     * Ids are kept in returned order so tests can compare against List.of exactly, order included.
     */
    private static List<Integer> ids(WallPagerListInfo info) {
        List<Integer> ids = new ArrayList<>();
        for (WallPaperInfo w : info.list) {
            ids.add(w.id);
        }
        return ids;
    }

    /**
     * The listener keeps only the success flag and drops the message; if await times out, unboxing
     * its null result throws a NullPointerException.
     */
    private static boolean call(java.util.function.Consumer<WallPaperRepository.WallPaperCommonListListener> request) {
        AtomicReference<Boolean> ok = new AtomicReference<>();
        request.accept((success, msg) -> ok.set(success));
        return await(ok);
    }

    @Test
    public void tagsAndPagedListsComeBack() {
        AtomicReference<TagListResponse> tags = new AtomicReference<>();
        WallPaperRepository.INSTANCE.getMatTags(CategoryType.LIVE, tags::set);
        // The first line awaits the tags; the second reads the same already-filled reference
        // without waiting again.
        assertEquals("城市", await(tags).tags.get(0).title);
        assertEquals("夜景", tags.get().tags.get(0).items.get(0).title);

        AtomicReference<Object> first = new AtomicReference<>();
        // Newest first with page size 3 and no cursor: 104, 103, 102, with hasMore 1 because 101
        // remains.
        WallPaperRepository.INSTANCE.getWallPagerList(1, 1, null, 3, SortType.NEW, into(first));
        WallPagerListInfo page = (WallPagerListInfo) await(first);
        assertEquals(List.of(104, 103, 102), ids(page));
        assertEquals(1, page.hasMore);

        AtomicReference<Object> second = new AtomicReference<>();
        // Passing page.next continues after 102, leaving only 101 and hasMore 0.
        WallPaperRepository.INSTANCE.getWallPagerList(1, 1, page.next, 3, SortType.NEW, into(second));
        page = (WallPagerListInfo) await(second);
        assertEquals(List.of(101), ids(page));
        assertEquals(0, page.hasMore);

        assertEquals(List.of(105), ids(list(ApiType.SEARCH, 1, null, 10, "猫")));
    }

    @Test
    public void likesFollowsAndPurchasesChangeLaterAnswers() {
        // Likes, follows and purchases need an account; signIn creates one with a random Q, so
        // state from other tests does not carry over.
        Backend.signIn();
        assertTrue(call(l -> WallPaperRepository.INSTANCE.loveWallPager(203, l)));
        assertEquals(List.of(203), ids(list(ApiType.LOVE, 2, null, 10, null)));
        assertTrue(call(l -> WallPaperRepository.INSTANCE.removeWallPagerLove(203, l)));
        assertTrue(list(ApiType.LOVE, 2, null, 10, null).list.isEmpty());

        assertTrue(call(l -> WallPaperRepository.INSTANCE.getAttentionCreator(2, l)));
        AtomicReference<Object> creator = new AtomicReference<>();
        WallPaperRepository.INSTANCE.getCreatorInfo(2, new WallPaperRepository.CreatorInfoListener() {
            @Override
            public void successCallback(CreatorInfo info) {
                creator.set(info);
            }

            @Override
            public void failCallback(Throwable exception) {
                creator.set(exception);
            }
        });
        assertEquals(1, ((CreatorInfo) await(creator)).getHasAtten());
        AtomicReference<CreatorFansListInfo> followed = new AtomicReference<>();
        WallPaperRepository.INSTANCE.getOwnCreatorList(null, 10, new WallPaperRepository.CreatorFansListListener() {
            @Override
            public void successCallback(CreatorFansListInfo info) {
                followed.set(info);
            }

            @Override
            public void failCallback(Throwable exception) {
            }
        });
        assertEquals("海风", await(followed).getList().get(0).getAttentionNickName());
        // After following creator 2, the attention feed holds wallpaper 203.
        assertEquals(List.of(203), ids(list(ApiType.ATTENTION, 2, null, 10, null)));

        // 50 beans at sign-in; 104 costs 10, the balance shows in the user info.
        AtomicReference<Boolean> bought = new AtomicReference<>();
        WallPaperRepository.INSTANCE.buyWallpaper(104, (success, msg) -> bought.set(success));
        assertTrue(await(bought));
        assertEquals(List.of(104), ids(list(ApiType.BUY, 1, null, 10, null)));
        AtomicReference<UserInfo> user = new AtomicReference<>();
        // The balance is read back through the user info query, so this checks what the server
        // kept after the purchase.
        UserRepository.INSTANCE.getUserInfo(user::set);
        assertEquals(40, await(user).getInfo().getBean());
    }

    @Test
    public void nonZeroCodeComesBackAsTheConverterError() {
        AtomicReference<Object> result = new AtomicReference<>();
        WallPaperRepository.INSTANCE.getCreatorInfo(99, new WallPaperRepository.CreatorInfoListener() {
            @Override
            public void successCallback(CreatorInfo info) {
                result.set(info);
            }

            @Override
            public void failCallback(Throwable exception) {
                result.set(exception);
            }
        });
        NetApiException error = (NetApiException) await(result);
        assertEquals(40004, error.code);
    }
}
