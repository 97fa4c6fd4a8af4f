/*
 * Registers the document routes on StubServer, which share Store.documents: upload_slot adds a
 * record with no data and returns a URL under /oss/ ending in its id, and a PUT to that path
 * (matched by id for any user) fills in the bytes, size, page count and creation time. list,
 * add_to_cart and delete then treat only records holding data as uploaded, matched by id and the
 * caller's user id.
 */
package com.tortator.frint.stub;

import static com.tortator.frint.stub.StubServer.route;

import com.tortator.frint.stub.Store.Document;
import com.tortator.frint.stub.Store.PrintTask;
import com.tortator.frint.stub.Store.User;
import com.tortator.frint.stub.StubServer.Fail;
import com.tortator.frint.stub.StubServer.Raw;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.UUID;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in server routes for documents (v2): list, upload slot, delete, put in the cart; and a
 * stand-in for the object storage the app PUTs files to (/oss/<key> on the same host, answering
 * with "Server: AliyunOSS" as the real storage does). A stored PDF's page count is read with
 * PDFBox; other files count one page.
 */
public class DocRoutes {
    private static final String V2 = "/v2/";
    private static final String OSS = "/oss/";
    private static final SimpleDateFormat ISO = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

    static {
        ISO.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    static void register() {
        route(V2 + "document/list", call -> {
            User u = call.user();
            JSONArray list = new JSONArray();
            for (int i = Store.documents.size() - 1; i >= 0; i--) {
                Document d = Store.documents.get(i);
                if (d.userId == u.id && d.data != null) {
                    list.put(new JSONObject().put("_id", d.id).put("title", d.title).put("size", d.size)
                            .put("createdAt", d.createdAt).put("type", d.type).put("source", d.source)
                            .put("firstThumbnail", ""));
                }
            }
            return new JSONObject().put("documents", list);
        });

        route(V2 + "document/upload_slot", call -> {
            Document d = new Document();
            d.userId = call.user().id;
            d.id = UUID.randomUUID().toString().replace("-", "").substring(0, 24);
            d.title = call.need("title");
            int dot = d.title.lastIndexOf('.');
            d.type = dot < 0 ? "" : d.title.substring(dot + 1).toLowerCase();
            d.source = "upload";
            Store.documents.add(d);
            return new JSONObject().put("url", "https://api.printservice.example" + OSS + d.id);
        });

        route(OSS, call -> {
            Document d = call.method.equals("PUT") ? find(call.path.substring(OSS.length()), -1) : null;
            if (d == null) {
                return new Raw(404, "<Error><Code>NoSuchKey</Code></Error>".getBytes(StandardCharsets.UTF_8))
                        .header("Server", "AliyunOSS");
            }
            d.data = call.body;
            d.size = call.body.length;
            d.pageCount = 1;
            if (d.type.equals("pdf")) {
                d.pageCount = pdfPages(call.body);
            }
            d.createdAt = ISO.format(new Date());
            return new Raw(200, new byte[0]).header("Server", "AliyunOSS");
        });

        route(V2 + "document/add_to_cart", call -> {
            Document d = uploaded(call.need("document_id"), call.user().id);
            PrintTask t = new PrintTask();
            t.id = Store.nextId();
            t.userId = d.userId;
            t.documentId = d.id;
            t.fileName = d.title;
            t.pageCount = d.pageCount;
            Store.cart.add(t);
            return new JSONObject().put("print_task_id", t.id);
        });

        route(V2 + "document/delete", call -> {
            Store.documents.remove(uploaded(call.need("document_id"), call.user().id));
            return new JSONObject().put("message", "已删除");
        });
    }

    /** A PDF's page count, 0 for a file PDFBox can't read. */
    private static int pdfPages(byte[] data) {
        try (PDDocument pdf = Loader.loadPDF(data)) {
            return pdf.getNumberOfPages();
        } catch (IOException e) {
            return 0;
        }
    }

    /** The document with that id (of that user, or any user for -1), or null. */
    private static Document find(String id, int userId) {
        for (Document d : Store.documents) {
            if (d.id.equals(id) && (userId == -1 || d.userId == userId)) {
                return d;
            }
        }
        return null;
    }

    private static Document uploaded(String id, int userId) {
        Document d = find(id, userId);
        if (d == null || d.data == null) {
            throw new Fail("文档不存在");
        }
        return d;
    }
}
