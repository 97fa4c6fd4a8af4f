package com.tortator.frint.request;

import com.tortator.frint.api.ApiRequest;
import com.tortator.frint.api.Environment;
import com.tortator.frint.api.IRequestHandler;

import java.io.File;

import org.apache.http.entity.FileEntity;

import static com.tortator.frint.request.StudentApi.exec;
import static com.tortator.frint.request.StudentApi.params;
import static com.tortator.frint.request.StudentApi.token;

/**
 * The user's documents (v2). An upload asks for a slot, then PUTs the file to the storage URL the
 * slot gives.
 */
public class DocumentApi {

    public static ApiRequest getDocuments(IRequestHandler handler) {
        return exec(ApiRequest.apiGet(Environment.getDominV2() + "document/list", params("token", token())), handler);
    }

    /**
     * @return the request, answered with the storage "url" to PUT the file to
     */
    public static ApiRequest getUploadSlot(String title, IRequestHandler handler) {
        return exec(ApiRequest.apiPost(Environment.getDominV2() + "document/upload_slot",
                params("token", token(), "title", title)), handler);
    }

    public static ApiRequest upload(String url, File file, IRequestHandler handler) {
        return exec(ApiRequest.apiPut(url, null, new FileEntity(file, "application/octet-stream")), handler);
    }

    public static ApiRequest addToCart(String documentId, IRequestHandler handler) {
        return exec(ApiRequest.apiPost(Environment.getDominV2() + "document/add_to_cart",
                params("token", token(), "document_id", documentId)), handler);
    }

    public static ApiRequest deleteDocument(String documentId, IRequestHandler handler) {
        return exec(ApiRequest.apiPost(Environment.getDominV2() + "document/delete",
                params("token", token(), "document_id", documentId)), handler);
    }
}
