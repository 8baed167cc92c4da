package com.dormevio.android.corrlinks.data;

import com.dormevio.android.corrlinks.http.HasContactId;

import java.math.BigDecimal;

/**
 * A stored contact: one row of the contacts table (see ContactService). Two contacts are equal
 * when their contactIds are.
 */
public class Contact implements HasContactId {
    private long contactId;
    private long accountId;
    private String contactType;
    private Long groupId;
    private Long inmateId;
    private String agencyName;
    private String inmateNumber;
    private String name;
    private BigDecimal costPerMessage;
    private Integer recipientCount;
    private Integer maxBodyLength;
    private Integer maxBodyLines;
    private boolean active;
    private BigDecimal costPerShortMessage = BigDecimal.ZERO;
    private Integer maxShortBodyLength;

    public long getContactId() {
        return contactId;
    }

    public void setContactId(long contactId) {
        this.contactId = contactId;
    }

    public long getAccountId() {
        return accountId;
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public String getContactType() {
        return contactType;
    }

    public void setContactType(String contactType) {
        this.contactType = contactType;
    }

    @Override
    public Long getGroupId() {
        return groupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    @Override
    public Long getInmateId() {
        return inmateId;
    }

    public void setInmateId(Long inmateId) {
        this.inmateId = inmateId;
    }

    public String getAgencyName() {
        return agencyName;
    }

    public void setAgencyName(String agencyName) {
        this.agencyName = agencyName;
    }

    public String getInmateNumber() {
        return inmateNumber;
    }

    public void setInmateNumber(String inmateNumber) {
        this.inmateNumber = inmateNumber;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BigDecimal getCostPerMessage() {
        return costPerMessage;
    }

    public void setCostPerMessage(BigDecimal costPerMessage) {
        this.costPerMessage = costPerMessage;
    }

    /**
     * The stored decimal text; null stays null.
     */
    public void setCostPerMessage(String costPerMessage) {
        this.costPerMessage = costPerMessage == null ? null : new BigDecimal(costPerMessage);
    }

    public Integer getRecipientCount() {
        return recipientCount;
    }

    public void setRecipientCount(Integer recipientCount) {
        this.recipientCount = recipientCount;
    }

    public Integer getMaxBodyLength() {
        return maxBodyLength;
    }

    public void setMaxBodyLength(Integer maxBodyLength) {
        this.maxBodyLength = maxBodyLength;
    }

    public Integer getMaxBodyLines() {
        return maxBodyLines;
    }

    public void setMaxBodyLines(Integer maxBodyLines) {
        this.maxBodyLines = maxBodyLines;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public BigDecimal getCostPerShortMessage() {
        return costPerShortMessage;
    }

    public void setCostPerShortMessage(BigDecimal costPerShortMessage) {
        this.costPerShortMessage = costPerShortMessage;
    }

    public Integer getMaxShortBodyLength() {
        return maxShortBodyLength;
    }

    public void setMaxShortBodyLength(Integer maxShortBodyLength) {
        this.maxShortBodyLength = maxShortBodyLength;
    }

    public boolean isGroupContact() {
        return groupId != null;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Contact && ((Contact) o).contactId == contactId;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(contactId);
    }
}
