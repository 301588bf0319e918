// Stand-in for the remote MCSWSIAPI.asmx service: the Return, ReturnInfo and Result of a WSIResultPack.
package standin.service;

final class Reply {

    final int ret;
    final String info;
    final String result;

    Reply(int ret, String info, String result) {
        this.ret = ret;
        this.info = info;
        this.result = result;
    }

    static Reply ok(String result) {
        return new Reply(0, "", result);
    }

    static Reply fail(int ret, String info) {
        return new Reply(ret, info, "");
    }
}
