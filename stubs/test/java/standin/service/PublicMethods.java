// Stand-in for the remote MCSWSIAPI.asmx service: the PublicService methods (photo check of a scanned
// code, download address of a stored picture).
package standin.service;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.UUID;

final class PublicMethods {

    static void register(StandInService service) {
        Store store = service.store;

        // 1054: keeps the picture with its fields and says whether the code is on real goods, plain:
        // Check "True" = refuse (unknown code, or non-physical from its day on), "NoTrue" = warn
        // (non-physical, day still to come), "False" = fine.
        service.on("PublicService.AttachmentAddVefSupplierAPPJson", call -> {
            byte[] data = Base64.getMimeDecoder().decode(call.str("filedata"));
            if (data.length == 0)
                return Reply.fail(-1, "没有上传图片");
            String code = normalise(call.str("Remark"));
            Store.TraceCode tc = store.codes.get(code);
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            String check, msg;
            if (tc == null) {
                check = "True";
                msg = "未查询到该追溯码，操作失败";
            } else if (tc.nonPhysical == null) {
                check = "False";
                msg = "";
            } else if (today.compareTo(tc.nonPhysical) >= 0) {
                check = "True";
                msg = "您扫描的产品码为非实物码，操作失败";
            } else {
                check = "NoTrue";
                msg = "您扫描的产品码为非实物码，" + tc.nonPhysical + "起扫非实物码后续操作将无法进行";
            }
            Store.Attachment attachment = new Store.Attachment();
            attachment.data = data;
            attachment.info = call.params.deepCopy();
            attachment.info.remove("filedata");
            String guid = UUID.randomUUID().toString();
            attachment.info.addProperty("GUID", guid);
            attachment.info.addProperty("Code", code);
            attachment.info.addProperty("Check", check);
            attachment.info.addProperty("Msg", msg);
            attachment.info.addProperty("ExtName", extension(data));
            attachment.info.addProperty("Size", data.length);
            attachment.info.add("InsertUser", call.session.user.info.get("aspnetUserId"));
            attachment.info.addProperty("InsertTime", Store.now());
            store.attachments.put(guid, attachment);
            JsonObject result = new JsonObject();
            result.addProperty("GUID", guid);
            result.addProperty("Check", check);
            result.addProperty("Msg", msg);
            return Reply.ok(service.gson.toJson(result));
        });

        // Download address of a stored attachment (served over HTTP with its length), plain.
        service.onOpen("GetAttachmentDownloadURL", call -> {
            if (!store.attachments.containsKey(call.str("Guid")))
                return Reply.fail(-1, "附件不存在");
            return Reply.ok(service.attachmentUrl(call.str("Guid")));
        });
    }

    /** A decoded value as the scan screens reduce it to a piece or box code. */
    static String normalise(String code) {
        if (code.contains("="))
            code = code.split("=")[1];
        String[] parts = code.split("-");
        if (parts.length > 1 && parts[1].length() == 8)
            code = parts[0];
        if (code.length() == 17 && code.endsWith("01"))
            return code.substring(0, 15);
        if (code.length() == 25 && code.startsWith("86.1000.11/"))
            return code.substring(11);
        return code;
    }

    static String contentType(String extension) {
        return "jpg".equals(extension) ? "image/jpeg" : "png".equals(extension) ? "image/png" : "application/octet-stream";
    }

    static String extension(byte[] data) {
        if (data.length > 2 && (data[0] & 0xff) == 0xff && (data[1] & 0xff) == 0xd8)
            return "jpg";
        if (data.length > 4 && (data[0] & 0xff) == 0x89 && data[1] == 'P' && data[2] == 'N' && data[3] == 'G')
            return "png";
        return "bin";
    }
}
