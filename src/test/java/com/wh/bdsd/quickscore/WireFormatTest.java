/*
 * Checks how HttpGetData builds request addresses and maps JSON replies onto beans, and how
 * JsonUtil rewrites keys. These are plain JUnit tests: the class does not extend AppTestCase and
 * starts no app.
 */
package com.wh.bdsd.quickscore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.wh.bdsd.quickscore.bean.MemberBean;
import com.wh.bdsd.quickscore.bean.QuestionBean;
import com.wh.bdsd.quickscore.bean.ResponseBean;
import com.wh.bdsd.quickscore.http.HttpGetData;
import com.wh.bdsd.quickscore.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import org.junit.Test;

/** The wire format every request and reply goes through. */
public class WireFormatTest {

    @Test
    public void addressEscapesEveryValueButClassType() {
        HashMap<String, String> params = new HashMap<>();
        params.put("ClassType", "GetSchoolByName");
        params.put("SchoolName", "北京a b&");
        String address = HttpGetData.getAddress(params);
        assertTrue(address, address.startsWith("http://api.example/ReturnJson.aspx?params=params&"));
        assertTrue(address, address.contains("&ClassType=GetSchoolByName"));
        assertTrue(address, address.contains("&SchoolName=\\u5317\\u4eaca\\u0020b\\u0026"));
    }

    @Test
    public void capitalisedKeysReachTheBeans() throws Exception {
        ArrayList<?> members = HttpGetData.JSONArrayToArrayList(
                "[{\"StuId\":\"s1\",\"StuName\":\"张三\",\"GoldScore\":\"12\"}]", null, MemberBean.class);
        MemberBean member = (MemberBean) members.get(0);
        assertEquals("s1", member.getStuId());
        assertEquals("张三", member.getStuName());
        assertEquals("12", member.getGoldScore());

        // The reply key "ID" reaches the bean through getiD, because only the first letter of each
        // key is lowered.
        QuestionBean question = (QuestionBean) HttpGetData.JSONObjectToObject("{\"ID\":\"7\",\"Uid\":\"s1\"}",
                QuestionBean.class);
        assertEquals("7", question.getiD());
        assertEquals("s1", question.getUid());
        assertEquals("True", ((ResponseBean) HttpGetData.JSONObjectToObject("{\"State\":\"True\"}",
                ResponseBean.class)).getState());
    }

    @Test
    public void onlyKeysAreRenamed() throws Exception {
        // Only keys named Class are renamed, and at every depth; the value "Class" stays as it is.
        assertEquals("[{\"Clazz\":\"Class\",\"Inner\":{\"Clazz\":\"1\"}}]",
                JsonUtil.replaceKeyword("[{\"Class\":\"Class\",\"Inner\":{\"Class\":\"1\"}}]", "Class", "Clazz"));
        // The first letter of every key, nested keys included, is lowered ("StuId" → "stuId",
        // "List" → "list", "ID" → "iD"), while the values keep their case.
        assertEquals("{\"stuId\":\"StuId\",\"list\":[{\"iD\":\"ID\"}]}",
                JsonUtil.dealWithFirstChar("{\"StuId\":\"StuId\",\"List\":[{\"ID\":\"ID\"}]}"));
    }
}
