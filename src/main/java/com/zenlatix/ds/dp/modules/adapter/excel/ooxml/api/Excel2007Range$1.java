package com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api;
