/*
 * Contact record as sent by the server: per-contact message limits, costs, name, agency, recipient
 * count and an active flag. The ids come from ContactBase. The boxed limits and cost fields can be
 * null when missing.
 */
package com.dormevio.android.corrlinks.http;

import java.math.BigDecimal;

public class Contact extends ContactBase {
    public String inmateNumber;
    public Integer maxBodyLength;
    public Integer maxBodyLines;
    public Integer maxShortBodyLength;
    public String name;
    public BigDecimal costPerShortMessage;
    public int recipientCount;
    public Double costPerMessage;
    public String agencyName;
    public boolean active;
}
