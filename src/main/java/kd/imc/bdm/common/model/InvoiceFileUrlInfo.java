/*
 * Groups the download addresses of one issued invoice: the layout file, an image snapshot, and
 * separate PDF and XML files. Each address is a plain string set on its own, and any address not
 * set stays null.
 */
package kd.imc.bdm.common.model;

/**
 * 发票文件下载地址
 */
public class InvoiceFileUrlInfo {

    /**
     * 版式文件（ofd/pdf）下载地址
     */
    private String fileUrl;

    /**
     * 图片快照下载地址
     */
    private String snapshotUrl;

    /**
     * pdf文件下载地址
     */
    private String pdfUrl;

    /**
     * xml文件下载地址
     */
    private String xmlUrl;

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getSnapshotUrl() {
        return snapshotUrl;
    }

    public void setSnapshotUrl(String snapshotUrl) {
        this.snapshotUrl = snapshotUrl;
    }

    /**
     * Kept apart from fileUrl, whose layout file may be either an OFD or a PDF.
     */
    public String getPdfUrl() {
        return pdfUrl;
    }

    public void setPdfUrl(String pdfUrl) {
        this.pdfUrl = pdfUrl;
    }

    public String getXmlUrl() {
        return xmlUrl;
    }

    public void setXmlUrl(String xmlUrl) {
        this.xmlUrl = xmlUrl;
    }
}
