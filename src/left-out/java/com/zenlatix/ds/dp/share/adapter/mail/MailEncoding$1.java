/*
 * Empty package-private class with no fields or methods.
 */
package com.zenlatix.ds.dp.share.adapter.mail;

class MailEncoding$1
{
}
