package com.zenlatix.ds.console.cli.command;

import com.zenlatix.ds.common.fw.log.ResourceKey;

/**
 * <p>CLI 용 각종 명령을 위한 자원 키를 나타냅니다.</p>
 */
interface LocalKeys {
    /* man */
    /**
     * 도움말 : 설명글
     */
    ResourceKey MAN_MAN_SHORTDESC = new ResourceKey("man.man.shortdesc");
    
    /**
     * 도움말 : 구문
     */
    ResourceKey MAN_MAN_FORMAT = new ResourceKey("man.man.format");
    
    /**
     * 도움말 : 설명
     */
    ResourceKey MAN_MAN_DESCRIPTION = new ResourceKey("man.man.description");
    
    /**
     * 도움말 : 옵션 1
     */
    ResourceKey MAN_MAN_OPTION_1 = new ResourceKey("man.man.option.1");
    
    /**
     * 도움말 : 인수 1
     */
    ResourceKey MAN_MAN_ARGUMENT_1 = new ResourceKey("man.man.argument.1");
    
    /**
     * 도움말 : 사용 예
     */
    ResourceKey MAN_MAN_EXAMPLE = new ResourceKey("man.man.example");
    
    /**
     * 도움말 : 관련 명령
     */
    ResourceKey MAN_MAN_RELATION = new ResourceKey("man.man.relation");
    
    /**
     * 도움말 : 주의 사항
     */
    ResourceKey MAN_MAN_ATTENTION = new ResourceKey("man.man.attention");
    
    /**
     * man : 서식 : 제목 : 명령명
     */
    ResourceKey MAN_FORMAT_TITLE_NAME = new ResourceKey("man.format.title.name");
    
    /**
     * man : 서식 : 제목 : 구문
     */
    ResourceKey MAN_FORMAT_TITLE_FORMAT = new ResourceKey("man.format.title.format");
    
    /**
     * man : 서식 : 제목 : 설명
     */
    ResourceKey MAN_FORMAT_TITLE_DESCRIPTION = new ResourceKey("man.format.title.description");
    
    /**
     * man : 서식 : 제목 : 옵션
     */
    ResourceKey MAN_FORMAT_TITLE_OPTION = new ResourceKey("man.format.title.option");
    
    /**
     * man : 서식 : 제목 : 인수
     */
    ResourceKey MAN_FORMAT_TITLE_ARGUMENT = new ResourceKey("man.format.title.argument");
    
    /**
     * man : 서식 : 제목 : 사용 예
     */
    ResourceKey MAN_FORMAT_TITLE_EXAMPLE = new ResourceKey("man.format.title.example");
    
    /**
     * man : 서식 : 제목 : 관련 명령
     */
    ResourceKey MAN_FORMAT_TITLE_RELATION = new ResourceKey("man.format.title.relation");
    
    /**
     * man : 서식 : 제목 : 주의 사항
     */
    ResourceKey MAN_FORMAT_TITLE_ATTENTION = new ResourceKey("man.format.title.attention");
    
    /**
     * man : 서식 : 없을 때
     */
    ResourceKey MAN_FORMAT_NOTHING = new ResourceKey("man.format.nothing");
    
    /**
     * man : 서식 : 들여쓰기
     */
    ResourceKey MAN_FORMAT_INDENT = new ResourceKey("man.format.indent");
    
    /**
     * man : 서식 : 폭
     */
    ResourceKey MAN_FORMAT_WIDTH = new ResourceKey("man.format.width");
    
    /**
     * man : 서식 : 행
     */
    ResourceKey MAN_FORMAT_ROW = new ResourceKey("man.format.row");
    
    /**
     * man : 서식 : 관리자 명령
     */
    ResourceKey MAN_FORMAT_KIND_ADMIN = new ResourceKey("man.format.kind.admin");
    
    /**
     * man : 서식 : 일반 명령
     */
    ResourceKey MAN_FORMAT_KIND_USER = new ResourceKey("man.format.kind.user");
    
    /* edit */
    /**
     * 도움말 : 설명글
     */
    ResourceKey EDIT_MAN_SHORTDESC = new ResourceKey("edit.man.shortdesc");
    
    /**
     * 도움말 : 구문
     */
    ResourceKey EDIT_MAN_FORMAT = new ResourceKey("edit.man.format");
    
    /**
     * 도움말 : 설명
     */
    ResourceKey EDIT_MAN_DESCRIPTION = new ResourceKey("edit.man.description");
    
    /**
     * 도움말 : 옵션 1
     */
    ResourceKey EDIT_MAN_OPTION_1 = new ResourceKey("edit.man.option.1");
    
    /**
     * 도움말 : 인수 1
     */
    ResourceKey EDIT_MAN_ARGUMENT_1 = new ResourceKey("edit.man.argument.1");
    
    /**
     * 도움말 : 사용 예
     */
    ResourceKey EDIT_MAN_EXAMPLE = new ResourceKey("edit.man.example");
    
    /**
     * 도움말 : 관련 명령
     */
    ResourceKey EDIT_MAN_RELATION = new ResourceKey("edit.man.relation");
    
    /**
     * 도움말 : 주의 사항
     */
    ResourceKey EDIT_MAN_ATTENTION = new ResourceKey("edit.man.attention");
    
    /* exit */
    /**
     * 도움말 : 설명글
     */
    ResourceKey EXIT_MAN_SHORTDESC = new ResourceKey("exit.man.shortdesc");
    
    /**
     * 도움말 : 구문
     */
    ResourceKey EXIT_MAN_FORMAT = new ResourceKey("exit.man.format");
    
    /**
     * 도움말 : 설명
     */
    ResourceKey EXIT_MAN_DESCRIPTION = new ResourceKey("exit.man.description");
    
    /**
     * 도움말 : 옵션 1
     */
    ResourceKey EXIT_MAN_OPTION_1 = new ResourceKey("exit.man.option.1");
    
    /**
     * 도움말 : 인수 1
     */
    ResourceKey EXIT_MAN_ARGUMENT_1 = new ResourceKey("exit.man.argument.1");
    
    /**
     * 도움말 : 사용 예
     */
    ResourceKey EXIT_MAN_EXAMPLE = new ResourceKey("exit.man.example");
    
    /**
     * 도움말 : 관련 명령
     */
    ResourceKey EXIT_MAN_RELATION = new ResourceKey("exit.man.relation");
    
    /**
     * 도움말 : 주의 사항
     */
    ResourceKey EXIT_MAN_ATTENTION = new ResourceKey("exit.man.attention");
    
    /* get */
    /**
     * 도움말 : 설명글
     */
    ResourceKey GET_MAN_SHORTDESC = new ResourceKey("get.man.shortdesc");
    
    /**
     * 도움말 : 구문
     */
    ResourceKey GET_MAN_FORMAT = new ResourceKey("get.man.format");
    
    /**
     * 도움말 : 설명
     */
    ResourceKey GET_MAN_DESCRIPTION = new ResourceKey("get.man.description");
    
    /**
     * 도움말 : 옵션 1
     */
    ResourceKey GET_MAN_OPTION_1 = new ResourceKey("get.man.option.1");
    
    /**
     * 도움말 : 옵션 2
     */
    ResourceKey GET_MAN_OPTION_2 = new ResourceKey("get.man.option.2");
    
    /**
     * 도움말 : 인수 1
     */
    ResourceKey GET_MAN_ARGUMENT_1 = new ResourceKey("get.man.argument.1");
    
    /**
     * 도움말 : 인수 2
     */
    ResourceKey GET_MAN_ARGUMENT_2 = new ResourceKey("get.man.argument.2");
    
    /**
     * 도움말 : 사용 예
     */
    ResourceKey GET_MAN_EXAMPLE = new ResourceKey("get.man.example");
    
    /**
     * 도움말 : 관련 명령
     */
    ResourceKey GET_MAN_RELATION = new ResourceKey("get.man.relation");
    
    /**
     * 도움말 : 주의 사항
     */
    ResourceKey GET_MAN_ATTENTION = new ResourceKey("get.man.attention");
    
    /* help */
    /**
     * 도움말 : 설명글
     */
    ResourceKey HELP_MAN_SHORTDESC = new ResourceKey("help.man.shortdesc");
    
    /**
     * 도움말 : 구문
     */
    ResourceKey HELP_MAN_FORMAT = new ResourceKey("help.man.format");
    
    /**
     * 도움말 : 설명
     */
    ResourceKey HELP_MAN_DESCRIPTION = new ResourceKey("help.man.description");
    
    /**
     * 도움말 : 옵션 1
     */
    ResourceKey HELP_MAN_OPTION_1 = new ResourceKey("help.man.option.1");
    
    /**
     * 도움말 : 인수 1
     */
    ResourceKey HELP_MAN_ARGUMENT_1 = new ResourceKey("help.man.argument.1");
    
    /**
     * 도움말 : 사용 예
     */
    ResourceKey HELP_MAN_EXAMPLE = new ResourceKey("help.man.example");
    
    /**
     * 도움말 : 관련 명령
     */
    ResourceKey HELP_MAN_RELATION = new ResourceKey("help.man.relation");
    
    /**
     * 도움말 : 주의 사항
     */
    ResourceKey HELP_MAN_ATTENTION = new ResourceKey("help.man.attention");
    
    /* lcd */
    /**
     * 도움말 : 설명글
     */
    ResourceKey LCD_MAN_SHORTDESC = new ResourceKey("lcd.man.shortdesc");
    
    /**
     * 도움말 : 구문
     */
    ResourceKey LCD_MAN_FORMAT = new ResourceKey("lcd.man.format");
    
    /**
     * 도움말 : 설명
     */
    ResourceKey LCD_MAN_DESCRIPTION = new ResourceKey("lcd.man.description");
    
    /**
     * 도움말 : 옵션 1
     */
    ResourceKey LCD_MAN_OPTION_1 = new ResourceKey("lcd.man.option.1");
    
    /**
     * 도움말 : 인수 1
     */
    ResourceKey LCD_MAN_ARGUMENT_1 = new ResourceKey("lcd.man.argument.1");
    
    /**
     * 도움말 : 사용 예
     */
    ResourceKey LCD_MAN_EXAMPLE = new ResourceKey("lcd.man.example");
    
    /**
     * 도움말 : 관련 명령
     */
    ResourceKey LCD_MAN_RELATION = new ResourceKey("lcd.man.relation");
    
    /**
     * 도움말 : 주의 사항
     */
    ResourceKey LCD_MAN_ATTENTION = new ResourceKey("lcd.man.attention");
    
    /* lls */
    /**
     * 도움말 : 설명글
     */
    ResourceKey LLS_MAN_SHORTDESC = new ResourceKey("lls.man.shortdesc");
    
    /**
     * 도움말 : 구문
     */
    ResourceKey LLS_MAN_FORMAT = new ResourceKey("lls.man.format");
    
    /**
     * 도움말 : 설명
     */
    ResourceKey LLS_MAN_DESCRIPTION = new ResourceKey("lls.man.description");
    
    /**
     * 도움말 : 옵션 1
     */
    ResourceKey LLS_MAN_OPTION_1 = new ResourceKey("lls.man.option.1");
    
    /**
     * 도움말 : 인수 1
     */
    ResourceKey LLS_MAN_ARGUMENT_1 = new ResourceKey("lls.man.argument.1");
    
    /**
     * 도움말 : 사용 예
     */
    ResourceKey LLS_MAN_EXAMPLE = new ResourceKey("lls.man.example");
    
    /**
     * 도움말 : 관련 명령
     */
    ResourceKey LLS_MAN_RELATION = new ResourceKey("lls.man.relation");
    
    /**
     * 도움말 : 주의 사항
     */
    ResourceKey LLS_MAN_ATTENTION = new ResourceKey("lls.man.attention");
    
    /* lmkdir */
    /**
     * 도움말 : 설명글
     */
    ResourceKey LMKDIR_MAN_SHORTDESC = new ResourceKey("lmkdir.man.shortdesc");
    
    /**
     * 도움말 : 구문
     */
    ResourceKey LMKDIR_MAN_FORMAT = new ResourceKey("lmkdir.man.format");
    
    /**
     * 도움말 : 설명
     */
    ResourceKey LMKDIR_MAN_DESCRIPTION = new ResourceKey("lmkdir.man.description");
    
    /**
     * 도움말 : 옵션 1
     */
    ResourceKey LMKDIR_MAN_OPTION_1 = new ResourceKey("lmkdir.man.option.1");
    
    /**
     * 도움말 : 인수 1
     */
    ResourceKey LMKDIR_MAN_ARGUMENT_1 = new ResourceKey("lmkdir.man.argument.1");
    
    /**
     * 도움말 : 사용 예
     */
    ResourceKey LMKDIR_MAN_EXAMPLE = new ResourceKey("lmkdir.man.example");
    
    /**
     * 도움말 : 관련 명령
     */
    ResourceKey LMKDIR_MAN_RELATION = new ResourceKey("lmkdir.man.relation");
    
    /**
     * 도움말 : 주의 사항
     */
    ResourceKey LMKDIR_MAN_ATTENTION = new ResourceKey("lmkdir.man.attention");
    
    /* lpage */
    /**
     * 도움말 : 설명글
     */
    ResourceKey LPAGE_MAN_SHORTDESC = new ResourceKey("lpage.man.shortdesc");
    
    /**
     * 도움말 : 구문
     */
    ResourceKey LPAGE_MAN_FORMAT = new ResourceKey("lpage.man.format");
    
    /**
     * 도움말 : 설명
     */
    ResourceKey LPAGE_MAN_DESCRIPTION = new ResourceKey("lpage.man.description");
    
    /**
     * 도움말 : 옵션 1
     */
    ResourceKey LPAGE_MAN_OPTION_1 = new ResourceKey("lpage.man.option.1");
    
    /**
     * 도움말 : 옵션 2
     */
    ResourceKey LPAGE_MAN_OPTION_2 = new ResourceKey("lpage.man.option.2");
    
    /**
     * 도움말 : 인수 1
     */
    ResourceKey LPAGE_MAN_ARGUMENT_1 = new ResourceKey("lpage.man.argument.1");
    
    /**
     * 도움말 : 사용 예
     */
    ResourceKey LPAGE_MAN_EXAMPLE = new ResourceKey("lpage.man.example");
    
    /**
     * 도움말 : 관련 명령
     */
    ResourceKey LPAGE_MAN_RELATION = new ResourceKey("lpage.man.relation");
    
    /**
     * 도움말 : 주의 사항
     */
    ResourceKey LPAGE_MAN_ATTENTION = new ResourceKey("lpage.man.attention");
    
    /* lpwd */
    /**
     * 도움말 : 설명글
     */
    ResourceKey LPWD_MAN_SHORTDESC = new ResourceKey("lpwd.man.shortdesc");
    
    /**
     * 도움말 : 구문
     */
    ResourceKey LPWD_MAN_FORMAT = new ResourceKey("lpwd.man.format");
    
    /**
     * 도움말 : 설명
     */
    ResourceKey LPWD_MAN_DESCRIPTION = new ResourceKey("lpwd.man.description");
    
    /**
     * 도움말 : 옵션 1
     */
    ResourceKey LPWD_MAN_OPTION_1 = new ResourceKey("lpwd.man.option.1");
    
    /**
     * 도움말 : 인수 1
     */
    ResourceKey LPWD_MAN_ARGUMENT_1 = new ResourceKey("lpwd.man.argument.1");
    
    /**
     * 도움말 : 사용 예
     */
    ResourceKey LPWD_MAN_EXAMPLE = new ResourceKey("lpwd.man.example");
    
    /**
     * 도움말 : 관련 명령
     */
    ResourceKey LPWD_MAN_RELATION = new ResourceKey("lpwd.man.relation");
    
    /**
     * 도움말 : 주의 사항
     */
    ResourceKey LPWD_MAN_ATTENTION = new ResourceKey("lpwd.man.attention");
    
    /* page */
    /**
     * 도움말 : 설명글
     */
    ResourceKey PAGE_MAN_SHORTDESC = new ResourceKey("page.man.shortdesc");
    
    /**
     * 도움말 : 구문
     */
    ResourceKey PAGE_MAN_FORMAT = new ResourceKey("page.man.format");
    
    /**
     * 도움말 : 설명
     */
    ResourceKey PAGE_MAN_DESCRIPTION = new ResourceKey("page.man.description");
    
    /**
     * 도움말 : 옵션 1
     */
    ResourceKey PAGE_MAN_OPTION_1 = new ResourceKey("page.man.option.1");
    
    /**
     * 도움말 : 옵션 2
     */
    ResourceKey PAGE_MAN_OPTION_2 = new ResourceKey("page.man.option.2");
    
    /**
     * 도움말 : 인수 1
     */
    ResourceKey PAGE_MAN_ARGUMENT_1 = new ResourceKey("page.man.argument.1");
    
    /**
     * 도움말 : 사용 예
     */
    ResourceKey PAGE_MAN_EXAMPLE = new ResourceKey("page.man.example");
    
    /**
     * 도움말 : 관련 명령
     */
    ResourceKey PAGE_MAN_RELATION = new ResourceKey("page.man.relation");
    
    /**
     * 도움말 : 주의 사항
     */
    ResourceKey PAGE_MAN_ATTENTION = new ResourceKey("page.man.attention");
    
    /* passwd */
    /**
     * passwd : 프롬프트 : 기존 암호
     */
    ResourceKey PASSWD_PROMPT_OLD = new ResourceKey("passwd.prompt.old");
    
    /**
     * passwd : 프롬프트 : 새 암호
     */
    ResourceKey PASSWD_PROMPT_NEW = new ResourceKey("passwd.prompt.new");
    
    /**
     * passwd : 프롬프트 : 확인
     */
    ResourceKey PASSWD_PROMPT_CONFIRM = new ResourceKey("passwd.prompt.confirm");
    
    /**
     * passwd : 오류 : 기존 암호 : 부정
     */
    ResourceKey PASSWD_ERR_OLD_INVALID = new ResourceKey("passwd.err.old.invalid");
    
    /**
     * passwd : 오류 : 새 암호 : 부정
     */
    ResourceKey PASSWD_ERR_NEW_INVALID = new ResourceKey("passwd.err.new.invalid");
    
    /**
     * 도움말 : 설명글
     */
    ResourceKey PASSWD_MAN_SHORTDESC = new ResourceKey("passwd.man.shortdesc");
    
    /**
     * 도움말 : 구문
     */
    ResourceKey PASSWD_MAN_FORMAT = new ResourceKey("passwd.man.format");
    
    /**
     * 도움말 : 설명
     */
    ResourceKey PASSWD_MAN_DESCRIPTION = new ResourceKey("passwd.man.description");
    
    /**
     * 도움말 : 옵션 1
     */
    ResourceKey PASSWD_MAN_OPTION_1 = new ResourceKey("passwd.man.option.1");
    
    /**
     * 도움말 : 인수 1
     */
    ResourceKey PASSWD_MAN_ARGUMENT_1 = new ResourceKey("passwd.man.argument.1");
    
    /**
     * 도움말 : 사용 예
     */
    ResourceKey PASSWD_MAN_EXAMPLE = new ResourceKey("passwd.man.example");
    
    /**
     * 도움말 : 관련 명령
     */
    ResourceKey PASSWD_MAN_RELATION = new ResourceKey("passwd.man.relation");
    
    /**
     * 도움말 : 주의 사항
     */
    ResourceKey PASSWD_MAN_ATTENTION = new ResourceKey("passwd.man.attention");
    
    /* put */
    /**
     * 도움말 : 설명글
     */
    ResourceKey PUT_MAN_SHORTDESC = new ResourceKey("put.man.shortdesc");
    
    /**
     * 도움말 : 구문
     */
    ResourceKey PUT_MAN_FORMAT = new ResourceKey("put.man.format");
    
    /**
     * 도움말 : 설명
     */
    ResourceKey PUT_MAN_DESCRIPTION = new ResourceKey("put.man.description");
    
    /**
     * 도움말 : 옵션 1
     */
    ResourceKey PUT_MAN_OPTION_1 = new ResourceKey("put.man.option.1");
    
    /**
     * 도움말 : 옵션 2
     */
    ResourceKey PUT_MAN_OPTION_2 = new ResourceKey("put.man.option.2");
    
    /**
     * 도움말 : 인수 1
     */
    ResourceKey PUT_MAN_ARGUMENT_1 = new ResourceKey("put.man.argument.1");
    
    /**
     * 도움말 : 인수 2
     */
    ResourceKey PUT_MAN_ARGUMENT_2 = new ResourceKey("put.man.argument.2");
    
    /**
     * 도움말 : 사용 예
     */
    ResourceKey PUT_MAN_EXAMPLE = new ResourceKey("put.man.example");
    
    /**
     * 도움말 : 관련 명령
     */
    ResourceKey PUT_MAN_RELATION = new ResourceKey("put.man.relation");
    
    /**
     * 도움말 : 주의 사항
     */
    ResourceKey PUT_MAN_ATTENTION = new ResourceKey("put.man.attention");
    
    /* sleep */
    /**
     * 도움말 : 설명글
     */
    ResourceKey SLEEP_MAN_SHORTDESC = new ResourceKey("sleep.man.shortdesc");
    
    /**
     * 도움말 : 구문
     */
    ResourceKey SLEEP_MAN_FORMAT = new ResourceKey("sleep.man.format");
    
    /**
     * 도움말 : 설명
     */
    ResourceKey SLEEP_MAN_DESCRIPTION = new ResourceKey("sleep.man.description");
    
    /**
     * 도움말 : 옵션 1
     */
    ResourceKey SLEEP_MAN_OPTION_1 = new ResourceKey("sleep.man.option.1");
    
    /**
     * 도움말 : 인수 1
     */
    ResourceKey SLEEP_MAN_ARGUMENT_1 = new ResourceKey("sleep.man.argument.1");
    
    /**
     * 도움말 : 사용 예
     */
    ResourceKey SLEEP_MAN_EXAMPLE = new ResourceKey("sleep.man.example");
    
    /**
     * 도움말 : 관련 명령
     */
    ResourceKey SLEEP_MAN_RELATION = new ResourceKey("sleep.man.relation");
    
    /**
     * 도움말 : 주의 사항
     */
    ResourceKey SLEEP_MAN_ATTENTION = new ResourceKey("sleep.man.attention");
    
    /* su */
    /**
     * su : 프롬프트 : 암호
     */
    ResourceKey SU_PROMPT_PASSWD = new ResourceKey("su.prompt.passwd");
    
    /**
     * 도움말 : 설명글
     */
    ResourceKey SU_MAN_SHORTDESC = new ResourceKey("su.man.shortdesc");
    
    /**
     * 도움말 : 구문
     */
    ResourceKey SU_MAN_FORMAT = new ResourceKey("su.man.format");
    
    /**
     * 도움말 : 설명
     */
    ResourceKey SU_MAN_DESCRIPTION = new ResourceKey("su.man.description");
    
    /**
     * 도움말 : 옵션 1
     */
    ResourceKey SU_MAN_OPTION_1 = new ResourceKey("su.man.option.1");
    
    /**
     * 도움말 : 인수 1
     */
    ResourceKey SU_MAN_ARGUMENT_1 = new ResourceKey("su.man.argument.1");
    
    /**
     * 도움말 : 사용 예
     */
    ResourceKey SU_MAN_EXAMPLE = new ResourceKey("su.man.example");
    
    /**
     * 도움말 : 관련 명령
     */
    ResourceKey SU_MAN_RELATION = new ResourceKey("su.man.relation");
    
    /**
     * 도움말 : 주의 사항
     */
    ResourceKey SU_MAN_ATTENTION = new ResourceKey("su.man.attention");
    
}
