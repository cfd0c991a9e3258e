package com.telmerex.mobile.sdk.lcservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telmerex.mobile.sdk.common.ConnectionType;
import com.telmerex.mobile.sdk.core.SdkServiceImpl;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OperationDispatcherTest {
    private SdkServiceImpl core;
    private OperationDispatcher dispatcher;

    @Before
    public void setUp() {
        core = new SdkServiceImpl();
        core.initialize(RuntimeEnvironment.getApplication());
        dispatcher = new OperationDispatcher(null, core);
    }

    private JSONObject handle(String json) throws Exception {
        return dispatcher.handle(new JSONObject(json));
    }

    private JSONObject request(String operation, String extra) throws Exception {
        return handle("{\"operation\":\"" + operation + "\",\"apiVersion\":3,\"caller\":\"LC\",\"fileName\":\"room\"" + extra + "}");
    }

    private static int code(JSONObject reply) throws Exception {
        return reply.getJSONObject("status").getInt("code");
    }

    @Test
    public void writeReadDeployDeleteAFile() throws Exception {
        assertEquals(0, code(request("LC_WRITE", ",\"data\":\"AQI=\"")));
        JSONObject read = request("LC_READ_2", "");
        assertEquals("AQI=", read.getString("data"));
        assertFalse(read.getBoolean("deployed"));
        assertEquals(0, code(request("LC_DEPLOY_2", "")));
        assertTrue(request("LC_READ_2", "").getBoolean("deployed"));
        assertEquals(ErrorCode.FILE_WRONG_PRECONDITION.getCode(), code(request("LC_DEPLOY_2", "")));
        assertEquals(0, code(request("LC_DELETE_2", "")));
        JSONObject missing = request("LC_READ_2", "");
        assertEquals(ErrorCode.FILE_NOT_FOUND.getCode(), code(missing));
        assertEquals("LC_READ_2", missing.getString("operation"));
        assertFalse(core.getContext(ConnectionType.LC).isPendingAnswer());
        core.getContext(ConnectionType.LC).setLocked(true);
        assertEquals(ErrorCode.FILE_LOCKED_FOR_WRITING.getCode(), code(request("LC_WRITE", ",\"data\":\"AQI=\"")));
    }

    @Test
    public void wrongVersionCallerOrOperationAreAnsweredWithErrors() throws Exception {
        JSONObject version = handle("{\"operation\":\"LC_READ_2\",\"apiVersion\":2,\"caller\":\"LC\"}");
        assertEquals(ErrorCode.WRONG_API_VERSION.getCode(), code(version));
        assertEquals("LC service API version 3", version.getJSONObject("status").getString("info"));
        assertEquals(ErrorCode.WRONG_API_VERSION.getCode(), code(handle("{\"operation\":\"LC_READ_2\",\"caller\":\"LC\"}")));
        assertEquals(ErrorCode.INVALID_PARAMETER.getCode(), code(handle("{\"operation\":\"LC_READ_2\",\"apiVersion\":3,\"caller\":\"SDK\"}")));
        JSONObject noOperation = handle("{\"apiVersion\":3,\"caller\":\"LC\"}");
        assertEquals("LC_UNKNOWN", noOperation.getString("operation"));
        assertEquals(ErrorCode.INVALID_PARAMETER.getCode(), code(noOperation));
        assertEquals(ErrorCode.UNKNOWN_OPERATION.getCode(), code(request("LC_FORMAT", "")));
        assertEquals(ErrorCode.INVALID_PARAMETER.getCode(), code(handle("{\"operation\":\"LC_WRITE\",\"apiVersion\":3,\"caller\":\"LC\"}")));
    }
}
