/*
 * Wraps an uploaded file's stream as a Solr ContentStream and converts its bytes to UTF-8 in the
 * constructor, so getStream and getReader can assume that encoding. The charset comes from the
 * content type; if the content type names none, UTF-8 is assumed and the stream is used as given.
 */
package com.callaria.module.ais.core.util;

import com.callaria.module.ais.common.util.EncodingConverter;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.solr.common.util.ContentStreamBase;

public class InputDocStream extends ContentStreamBase {
    private static Log logger = LogFactory.getLog(InputDocStream.class);

    InputStream stream;

    /** Create a new ContentStream */
    public InputDocStream(String contentType, String fileName, long fileSize, String fileInfo, InputStream stream) throws IOException {
        this.contentType = contentType;
        this.name = fileName;
        this.size = fileSize;
        this.sourceInfo = fileInfo;

        String charset = this.getCharsetFromContentType(contentType);
        if (charset == null) {
            logger.warn("上传附件的MIME TYPE未有编码信息,采用默认UTF-8");
            charset = "UTF-8";
        }

        // The comparison ignores case, so "utf-8" also skips conversion; any other charset goes
        // through EncodingConverter into UTF-8.
        if (!charset.toUpperCase().equals("UTF-8"))
            this.stream = EncodingConverter.converter(stream, charset, "UTF-8");
        else
            this.stream = stream;

    }

    public InputStream getStream() throws IOException {
        return this.stream;
    }

    public Reader getReader() throws IOException {
        // 构造时流已转换为UTF-8
        return new InputStreamReader(this.getStream(), "UTF-8");
    }
}
