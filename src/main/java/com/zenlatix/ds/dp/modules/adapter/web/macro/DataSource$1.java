package com.zenlatix.ds.dp.modules.adapter.web.macro;

/* synthetic class */
class DataSource$1
{
}
